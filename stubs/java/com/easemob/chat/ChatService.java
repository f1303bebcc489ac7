// Stand-in for the Easemob chat server (used by the com.easemob.chat stand-in): the one in-process
// state of the chat service for all accounts (contacts, blacklists, groups, chat rooms, conversations,
// events waiting for an account to log in, the current call) and the routing between accounts.
package com.easemob.chat;

import com.easemob.EMNotifierEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ChatService {
	static final class Account {
		final Set<String> contacts = new LinkedHashSet<String>();
		final List<String> blacklist = new ArrayList<String>();
		final Map<String, EMConversation> conversations = new LinkedHashMap<String, EMConversation>();
		/** Events raised while the account was not logged in, delivered at its next login. */
		final List<Runnable> pending = new ArrayList<Runnable>();
		final List<EMMessage> offline = new ArrayList<EMMessage>();
	}

	static final class Call {
		String peer;
		boolean incoming;
		boolean accepted;
	}

	static final Map<String, Account> accounts = new HashMap<String, Account>();
	static final Map<String, EMGroup> groups = new LinkedHashMap<String, EMGroup>();
	static final Map<String, EMChatRoom> rooms = new LinkedHashMap<String, EMChatRoom>();
	static String currentUser;
	static boolean loggedIn;
	static boolean connected;
	static Call call;

	private ChatService() {
	}

	static synchronized void reset() {
		accounts.clear();
		groups.clear();
		rooms.clear();
		currentUser = null;
		loggedIn = false;
		connected = false;
		call = null;
	}

	static synchronized Account account(String name) {
		Account account = accounts.get(name);
		if (account == null) {
			account = new Account();
			accounts.put(name, account);
		}
		return account;
	}

	/** The logged-in (or last logged-in) account, null before any login. */
	static synchronized Account current() {
		return currentUser == null ? null : account(currentUser);
	}

	static synchronized boolean isOnline(String user) {
		return loggedIn && user != null && user.equals(currentUser);
	}

	/** Runs an event of an account now when it is logged in, else at its next login. */
	static void deliver(String user, Runnable event) {
		synchronized (ChatService.class) {
			if (!isOnline(user)) {
				account(user).pending.add(event);
				return;
			}
		}
		event.run();
	}

	static void deliverPending(String user) {
		List<Runnable> events;
		List<EMMessage> offline;
		synchronized (ChatService.class) {
			Account account = account(user);
			events = new ArrayList<Runnable>(account.pending);
			offline = new ArrayList<EMMessage>(account.offline);
			account.pending.clear();
			account.offline.clear();
		}
		for (Runnable event : events) {
			event.run();
		}
		if (!offline.isEmpty()) {
			EMChatManager.getInstance().fireEvent(
					new EMNotifierEvent(EMNotifierEvent.Event.EventOfflineMessage, offline));
		}
	}

	static synchronized EMConversation conversation(Account account, String username,
			EMConversation.EMConversationType type) {
		EMConversation conversation = account.conversations.get(username);
		if (conversation == null) {
			conversation = new EMConversation(username, type);
			account.conversations.put(username, conversation);
		}
		return conversation;
	}

	static void store(Account account, EMMessage message) {
		conversation(account, message.getUserName(), EMConversation.typeOf(message.chatType)).addMessage(message);
	}

	/** Stores a sent message with the sender and every receiver and raises the receivers' events. */
	static void send(final EMMessage message) {
		final boolean cmd = message.type == EMMessage.Type.CMD;
		List<String> receivers = new ArrayList<String>();
		List<EMMessage> copies = new ArrayList<EMMessage>();
		synchronized (ChatService.class) {
			message.direct = EMMessage.Direct.SEND;
			message.unread = false;
			if (message.chatType == EMMessage.ChatType.GroupChat && groups.containsKey(message.to)) {
				receivers.addAll(groups.get(message.to).members);
			} else if (message.chatType == EMMessage.ChatType.ChatRoom && rooms.containsKey(message.to)) {
				receivers.addAll(rooms.get(message.to).members);
			} else if (message.chatType == EMMessage.ChatType.Chat) {
				receivers.add(message.to);
			}
			receivers.remove(message.from);
			if (!cmd) {
				store(account(message.from), message);
			}
			for (String receiver : new ArrayList<String>(receivers)) {
				Account account = account(receiver);
				if (account.blacklist.contains(message.from)) {
					receivers.remove(receiver);
					continue;
				}
				EMMessage copy = message.copyForReceiver();
				copies.add(copy);
				if (!cmd) {
					store(account, copy);
					if (!isOnline(receiver)) {
						account.offline.add(copy);
					}
				}
			}
		}
		for (int i = 0; i < receivers.size(); i++) {
			final EMMessage copy = copies.get(i);
			if (cmd || isOnline(receivers.get(i))) {
				deliver(receivers.get(i), new Runnable() {
					public void run() {
						EMChatManager.getInstance().fireEvent(new EMNotifierEvent(cmd
								? EMNotifierEvent.Event.EventNewCMDMessage : EMNotifierEvent.Event.EventNewMessage, copy));
					}
				});
			}
		}
	}

	static List<String> list(String... names) {
		List<String> list = new ArrayList<String>();
		Collections.addAll(list, names);
		return list;
	}
}
