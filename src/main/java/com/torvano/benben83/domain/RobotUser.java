/*
 * Data holder for a chat robot read from the robots table. The user name is fixed at construction;
 * nick and avatar are set afterward.
 */
package com.torvano.benben83.domain;

/**
 * 聊天机器人
 */
public class RobotUser {
	private String username;
	private String nick;
	private String avatar;

	public RobotUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public String getNick() {
		return nick;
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
}
