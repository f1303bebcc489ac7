// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat): login, messages, conversations, chat rooms
// and voice/video calls of the logged-in account, served by the in-process ChatService. Sign-in is a
// plain stand-in: any non-empty user name and password succeed.
package com.easemob.chat;

import android.os.Handler;
import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMCallStateChangeListener.CallError;
import com.easemob.chat.EMCallStateChangeListener.CallState;
import com.easemob.exceptions.EMNoActiveCallException;
import com.easemob.exceptions.EMServiceNotReadyException;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
	static final String INCOMING_CALL_ACTION = "com.easemob.chat.incomingcall";
	private static final EMChatManager instance = new EMChatManager();

	private final EMChatOptions chatOptions = new EMChatOptions();
	final List<EMConnectionListener> connectionListeners = new CopyOnWriteArrayList<EMConnectionListener>();
	final Map<EMEventListener, List<EMNotifierEvent.Event>> eventListeners =
			new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();
	final List<EMCallStateChangeListener> callListeners = new CopyOnWriteArrayList<EMCallStateChangeListener>();

	public static EMChatManager getInstance() {
		return instance;
	}

	void resetListeners() {
		connectionListeners.clear();
		callListeners.clear();
		EMGroupManager.getInstance().listeners.clear();
		synchronized (eventListeners) {
			eventListeners.clear();
		}
	}

	// ---- login ----

	/** Calls back on a worker thread, as the SDK does; then connection listeners hear onConnected. */
	public void login(final String username, final String password, final EMCallBack callback) {
		new Thread() {
			@Override
			public void run() {
				if (username == null || username.isEmpty() || password == null || password.isEmpty()) {
					if (callback != null) {
						callback.onError(EMError.INVALID_PASSWORD_USERNAME, "invalid user name or password");
					}
					return;
				}
				synchronized (ChatService.class) {
					ChatService.account(username);
					ChatService.currentUser = username;
					ChatService.loggedIn = true;
					ChatService.connected = true;
				}
				if (callback != null) {
					callback.onSuccess();
				}
				fireConnected();
				ChatService.deliverPending(username);
			}
		}.start();
	}

	/**
	 * unbindDeviceToken is ignored here, while the Easemob SDK also unbinds the device from push
	 * when it is true.
	 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		endCall();
		synchronized (ChatService.class) {
			ChatService.loggedIn = false;
			ChatService.connected = false;
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public boolean isConnected() {
		synchronized (ChatService.class) {
			return ChatService.loggedIn && ChatService.connected;
		}
	}

	/** The chat id of the logged-in (or last logged-in) account. */
	public String getCurrentUser() {
		synchronized (ChatService.class) {
			return ChatService.currentUser;
		}
	}

	/**
	 * The nick is ignored here, and true only means some account has logged in; the Easemob SDK
	 * sends the nick to its server for push notices.
	 */
	public boolean updateCurrentUserNick(String nick) {
		return ChatService.current() != null;
	}

	public void setMipushConfig(String appId, String appKey) {
	}

	public EMChatOptions getChatOptions() {
		return chatOptions;
	}

	public void addConnectionListener(EMConnectionListener listener) {
		if (!connectionListeners.contains(listener)) {
			connectionListeners.add(listener);
		}
	}

	public void removeConnectionListener(EMConnectionListener listener) {
		connectionListeners.remove(listener);
	}

	void fireConnected() {
		for (EMConnectionListener listener : connectionListeners) {
			listener.onConnected();
		}
	}

	void fireDisconnected(int error) {
		synchronized (ChatService.class) {
			ChatService.connected = false;
		}
		for (EMConnectionListener listener : connectionListeners) {
			listener.onDisconnected(error);
		}
	}

	// ---- events ----

	public void registerEventListener(EMEventListener listener) {
		registerEventListener(listener, null);
	}

	/** events null = all events. */
	public void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		synchronized (eventListeners) {
			eventListeners.put(listener, events == null ? null : Arrays.asList(events));
		}
	}

	public void unregisterEventListener(EMEventListener listener) {
		synchronized (eventListeners) {
			eventListeners.remove(listener);
		}
	}

	/** Delivered on the calling thread. */
	void fireEvent(EMNotifierEvent event) {
		List<EMEventListener> targets = new ArrayList<EMEventListener>();
		synchronized (eventListeners) {
			for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> entry : eventListeners.entrySet()) {
				if (entry.getValue() == null || entry.getValue().contains(event.getEvent())) {
					targets.add(entry.getKey());
				}
			}
		}
		for (EMEventListener listener : targets) {
			listener.onEvent(event);
		}
	}

	// ---- messages and conversations ----

	/** Stores the message with both parties and raises the receivers' events; calls back at once. */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		if (!EMChat.getInstance().isLoggedIn()) {
			if (callback != null) {
				callback.onError(EMError.GENERAL_ERROR, "message not sent");
			}
			return;
		}
		message.from = getCurrentUser();
		ChatService.send(message);
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** Saves a message into the logged-in account's conversations without sending it. */
	public void saveMessage(EMMessage message) {
		ChatService.Account account = ChatService.current();
		if (account != null) {
			ChatService.store(account, message);
		}
	}

	/**
	 * Empty here, as conversations live in ChatService memory; the Easemob SDK loads them from its
	 * local database.
	 */
	public void loadAllConversations() {
	}

	public EMConversation getConversationByType(String username, EMConversation.EMConversationType type) {
		ChatService.Account account = ChatService.current();
		return account == null ? new EMConversation(username, type) : ChatService.conversation(account, username, type);
	}

	public Hashtable<String, EMConversation> getAllConversations() {
		Hashtable<String, EMConversation> all = new Hashtable<String, EMConversation>();
		synchronized (ChatService.class) {
			ChatService.Account account = ChatService.current();
			if (account != null) {
				all.putAll(account.conversations);
			}
		}
		return all;
	}

	public boolean deleteConversation(String username, boolean isGroup, boolean deleteMessages) {
		synchronized (ChatService.class) {
			ChatService.Account account = ChatService.current();
			return account != null && account.conversations.remove(username) != null;
		}
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMConversation conversation : getAllConversations().values()) {
			count += conversation.getUnreadMsgCount();
		}
		return count;
	}

	public EMMessage getMessage(String msgId) {
		for (EMConversation conversation : getAllConversations().values()) {
			EMMessage message = conversation.getMessage(msgId);
			if (message != null) {
				return message;
			}
		}
		return null;
	}

	// ---- chat rooms ----

	public EMCursorResult<EMChatRoom> fetchPublicChatRoomsFromServer(int pageSize, String cursor)
			throws EaseMobException {
		EMContactManager.me();
		List<EMChatRoom> all;
		synchronized (ChatService.class) {
			all = new ArrayList<EMChatRoom>(ChatService.rooms.values());
		}
		// Here the cursor is the next room's index as text, not Easemob's server cursor. With 5
		// rooms and pageSize 2, null gives rooms 0–1 and "2", then "2" gives rooms 2–3 and "4",
		// then "4" gives room 4 and null.
		int from = cursor == null || cursor.isEmpty() ? 0 : Integer.parseInt(cursor);
		int to = Math.min(all.size(), from + pageSize);
		return new EMCursorResult<EMChatRoom>(new ArrayList<EMChatRoom>(all.subList(Math.min(from, to), to)),
				to < all.size() ? String.valueOf(to) : null);
	}

	public EMChatRoom getChatRoom(String roomId) {
		synchronized (ChatService.class) {
			return ChatService.rooms.get(roomId);
		}
	}

	// ---- calls (state changes reach the listeners through the main looper, as from the SDK's thread) ----

	public String getIncomingCallBroadcastAction() {
		return INCOMING_CALL_ACTION;
	}

	public void addCallStateChangeListener(EMCallStateChangeListener listener) {
		if (!callListeners.contains(listener)) {
			callListeners.add(listener);
		}
	}

	public void removeCallStateChangeListener(EMCallStateChangeListener listener) {
		callListeners.remove(listener);
	}

	public void makeVideoCall(String username) throws EMServiceNotReadyException {
		makeCall(username);
	}

	public void makeVoiceCall(String username) throws EMServiceNotReadyException {
		makeCall(username);
	}

	private void makeCall(String username) throws EMServiceNotReadyException {
		if (!isConnected()) {
			throw new EMServiceNotReadyException("chat service is not connected");
		}
		ChatService.Call call = new ChatService.Call();
		call.peer = username;
		synchronized (ChatService.class) {
			ChatService.call = call;
		}
		// Both states are posted at once with no peer involved, while in Easemob CONNECTED comes
		// only once the link to the peer is up. A call made here never gets ACCEPTED, because
		// answerCall needs an incoming call.
		fireCallState(CallState.CONNECTING, CallError.ERROR_NONE);
		fireCallState(CallState.CONNECTED, CallError.ERROR_NONE);
	}

	/** The incoming call not yet answered. */
	private ChatService.Call incomingCall() throws EMNoActiveCallException {
		synchronized (ChatService.class) {
			ChatService.Call call = ChatService.call;
			if (call == null || !call.incoming || call.accepted) {
				throw new EMNoActiveCallException("no incoming call");
			}
			return call;
		}
	}

	public void answerCall() throws EMNoActiveCallException {
		incomingCall().accepted = true;
		fireCallState(CallState.ACCEPTED, CallError.ERROR_NONE);
	}

	public void rejectCall() throws EMNoActiveCallException {
		incomingCall();
		endCall();
	}

	public void endCall() {
		endCall(CallError.ERROR_NONE);
	}

	/** Ends the current call, if any: listeners hear DISCONNNECTED with the error. */
	void endCall(CallError error) {
		synchronized (ChatService.class) {
			if (ChatService.call == null) {
				return;
			}
			ChatService.call = null;
		}
		fireCallState(CallState.DISCONNNECTED, error);
	}

	void fireCallState(final CallState state, final CallError error) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				for (EMCallStateChangeListener listener : callListeners) {
					listener.onCallStateChanged(state, error);
				}
			}
		});
	}
}
