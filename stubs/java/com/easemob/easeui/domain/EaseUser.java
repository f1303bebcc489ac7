// Stand-in for the Easemob chat UI kit (com.easemob.easeui.domain): a user shown in chat screens.
package com.easemob.easeui.domain;

public class EaseUser {
	private final String username;
	private String nick;
	private String avatar;
	private String initialLetter;
	private long signature;

	public EaseUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	/** The nick, or the user name when no nick is set. */
	public String getNick() {
		return nick == null ? username : nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getInitialLetter() {
		return initialLetter;
	}

	public void setInitialLetter(String initialLetter) {
		this.initialLetter = initialLetter;
	}

	/** Version of the avatar (the time it last changed). */
	public long getSignature() {
		return signature;
	}

	public void setSignature(long signature) {
		this.signature = signature;
	}

	@Override
	public int hashCode() {
		return username == null ? 0 : username.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof EaseUser && username != null && username.equals(((EaseUser) o).username);
	}

	@Override
	public String toString() {
		return getNick();
	}
}
