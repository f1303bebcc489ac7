// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat): contacts and blacklist of the logged-in
// account, kept by the in-process ChatService; contact events reach the other account (at once when it
// is logged in, else at its next login).
package com.easemob.chat;

import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;

public class EMContactManager {
	private static final EMContactManager instance = new EMContactManager();
	private volatile EMContactListener contactListener;

	public static EMContactManager getInstance() {
		return instance;
	}

	public void setContactListener(EMContactListener listener) {
		contactListener = listener;
	}

	/** Asks another user to become a contact (the other user answers with accept/refuse). */
	public void addContact(String toAddUsername, String reason) throws EaseMobException {
		invite(me(), toAddUsername, reason);
	}

	public void acceptInvitation(String username) throws EaseMobException {
		agree(me(), username);
	}

	public void refuseInvitation(String username) throws EaseMobException {
		refuse(me(), username);
	}

	public void deleteContact(String username) throws EaseMobException {
		remove(me(), username);
	}

	/**
	 * Copies the contact set kept by the in-process ChatService instead of asking the server as
	 * the SDK does, and throws EaseMobException when no one is logged in.
	 */
	public List<String> getContactUserNames() throws EaseMobException {
		synchronized (ChatService.class) {
			return new ArrayList<String>(ChatService.account(me()).contacts);
		}
	}

	public List<String> getBlackListUsernames() {
		synchronized (ChatService.class) {
			ChatService.Account account = ChatService.current();
			return account == null ? new ArrayList<String>() : new ArrayList<String>(account.blacklist);
		}
	}

	/**
	 * Only checks the login and returns the in-process blacklist, with no round trip, unlike the
	 * SDK, which fetches the list from the server.
	 */
	public List<String> getBlackListUsernamesFromServer() throws EaseMobException {
		me();
		return getBlackListUsernames();
	}

	public void saveBlackList(List<String> usernames) {
		synchronized (ChatService.class) {
			ChatService.Account account = ChatService.current();
			if (account != null) {
				account.blacklist.clear();
				account.blacklist.addAll(usernames);
			}
		}
	}

	static String me() throws EaseMobException {
		synchronized (ChatService.class) {
			if (!ChatService.loggedIn) {
				throw new EaseMobException("not logged in");
			}
			return ChatService.currentUser;
		}
	}

	interface Event {
		void on(EMContactListener listener);
	}

	static void fire(String user, final Event event) {
		ChatService.deliver(user, new Runnable() {
			public void run() {
				EMContactListener listener = instance.contactListener;
				if (listener != null) {
					event.on(listener);
				}
			}
		});
	}

	static void invite(final String from, String to, final String reason) {
		fire(to, l -> l.onContactInvited(from, reason));
	}

	static void agree(final String actor, final String inviter) {
		synchronized (ChatService.class) {
			ChatService.account(actor).contacts.add(inviter);
			ChatService.account(inviter).contacts.add(actor);
		}
		fire(inviter, l -> {
			l.onContactAgreed(actor);
			l.onContactAdded(ChatService.list(actor));
		});
		fire(actor, l -> l.onContactAdded(ChatService.list(inviter)));
	}

	static void refuse(final String actor, String inviter) {
		fire(inviter, l -> l.onContactRefused(actor));
	}

	static void remove(final String actor, String other) {
		synchronized (ChatService.class) {
			ChatService.account(actor).contacts.remove(other);
			ChatService.account(other).contacts.remove(actor);
		}
		fire(other, l -> l.onContactDeleted(ChatService.list(actor)));
	}
}
