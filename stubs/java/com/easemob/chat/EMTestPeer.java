// Test hook of the Easemob chat SDK stand-in (no counterpart in the SDK): lets a test act as the other
// party of the in-process chat service - other accounts send messages, invite, answer invitations,
// manage groups, place and answer calls - and reset the whole service between tests. Only tests call it.
package com.easemob.chat;

import android.content.Context;
import android.content.Intent;

import com.easemob.chat.EMCallStateChangeListener.CallError;
import com.easemob.chat.EMCallStateChangeListener.CallState;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class EMTestPeer {
	private EMTestPeer() {
	}

	/** Forgets every account, group, chat room, message, pending event, the login and the call. */
	public static void reset() {
		ChatService.reset();
	}

	/** Creates an account (if needed) that is a contact of each of the given users, both ways. */
	public static void register(String username, String... contacts) {
		synchronized (ChatService.class) {
			ChatService.account(username);
			for (String contact : contacts) {
				ChatService.account(username).contacts.add(contact);
				ChatService.account(contact).contacts.add(username);
			}
		}
	}

	public static List<String> contacts(String username) {
		synchronized (ChatService.class) {
			return new ArrayList<String>(ChatService.account(username).contacts);
		}
	}

	/** The messages an account holds in its conversation with a user, group or chat room. */
	public static List<EMMessage> messages(String username, String with) {
		synchronized (ChatService.class) {
			EMConversation conversation = ChatService.account(username).conversations.get(with);
			return conversation == null ? new ArrayList<EMMessage>()
					: new ArrayList<EMMessage>(conversation.getAllMessages());
		}
	}

	/** Sends a message as another account. */
	private static EMMessage send(String from, String to, EMMessage.ChatType chatType, MessageBody body,
			Map<String, Object> attributes) {
		EMMessage message = new EMMessage(body instanceof CmdMessageBody ? EMMessage.Type.CMD : EMMessage.Type.TXT,
				EMMessage.Direct.SEND);
		message.addBody(body);
		message.from = from;
		message.to = to;
		message.chatType = chatType;
		if (attributes != null) {
			message.attributes.putAll(attributes);
		}
		ChatService.send(message);
		return message;
	}

	public static EMMessage sendText(String from, String to, String text) {
		return send(from, to, EMMessage.ChatType.Chat, new TextMessageBody(text), null);
	}

	public static EMMessage sendGroupText(String from, String groupId, String text) {
		return send(from, groupId, EMMessage.ChatType.GroupChat, new TextMessageBody(text), null);
	}

	/** attributes are String or Boolean values. */
	public static EMMessage sendCmd(String from, String to, String action, Map<String, Object> attributes) {
		return send(from, to, EMMessage.ChatType.Chat, new CmdMessageBody(action), attributes);
	}

	// ---- contacts ----

	public static void invite(String from, String to, String reason) {
		EMContactManager.invite(from, to, reason);
	}

	/** from accepts to's invitation: both become contacts; to hears onContactAgreed and onContactAdded. */
	public static void agree(String from, String to) {
		EMContactManager.agree(from, to);
	}

	public static void refuse(String from, String to) {
		EMContactManager.refuse(from, to);
	}

	/** from deletes to from its contacts; to hears onContactDeleted. */
	public static void removeContact(String from, String to) {
		EMContactManager.remove(from, to);
	}

	// ---- groups and chat rooms ----

	/** owner creates a group; each member joins and hears onInvitationReceived. */
	public static EMGroup createGroup(String owner, String groupId, String groupName, String... members) {
		return EMGroupManager.create(owner, groupId, groupName, members);
	}

	/** applicant asks to join; the group's owner hears onApplicationReceived. */
	public static void applyToGroup(String applicant, String groupId, String reason) {
		EMGroupManager.apply(applicant, EMGroupManager.getInstance().getGroup(groupId), reason);
	}

	/** The owner accepts; the applicant joins and hears onApplicationAccept. */
	public static void acceptApplication(String owner, String groupId, String applicant) {
		EMGroupManager.accept(owner, EMGroupManager.getInstance().getGroup(groupId), applicant);
	}

	public static EMChatRoom createChatRoom(String roomId, String name, String owner) {
		EMChatRoom room = new EMChatRoom(roomId);
		room.name = name;
		room.members.add(owner);
		synchronized (ChatService.class) {
			ChatService.rooms.put(roomId, room);
		}
		return room;
	}

	// ---- connection ----

	/** Connection listeners hear onDisconnected(error), e.g. EMError.CONNECTION_CONFLICT or USER_REMOVED. */
	public static void disconnect(int error) {
		EMChatManager.getInstance().fireDisconnected(error);
	}

	// ---- calls ----

	/**
	 * from calls the logged-in user `to`: sends the incoming-call broadcast (extras from, type
	 * "video"/"voice", to) through the app context. false when `to` is not logged in.
	 */
	public static boolean callIn(String from, String to, boolean video) {
		ChatService.Call call = new ChatService.Call();
		call.peer = from;
		call.incoming = true;
		synchronized (ChatService.class) {
			if (!ChatService.isOnline(to)) {
				return false;
			}
			ChatService.call = call;
		}
		Context context = EMChat.getInstance().appContext;
		Intent intent = new Intent(EMChatManager.INCOMING_CALL_ACTION);
		intent.putExtra("from", from);
		intent.putExtra("type", video ? "video" : "voice");
		intent.putExtra("to", to);
		context.sendBroadcast(intent);
		return true;
	}

	/** The peer of the current call, null when there is none. */
	public static String callPeer() {
		synchronized (ChatService.class) {
			return ChatService.call == null ? null : ChatService.call.peer;
		}
	}

	/** The called peer answers the logged-in user's outgoing call: listeners hear ACCEPTED. */
	public static void answer() {
		synchronized (ChatService.class) {
			if (ChatService.call == null || ChatService.call.incoming) {
				return;
			}
		}
		EMChatManager.getInstance().fireCallState(CallState.ACCEPTED, CallError.ERROR_NONE);
	}

	/**
	 * The peer ends the current call: REJECTED (refused), ERROR_BUSY, ERROR_NORESPONSE,
	 * ERROR_INAVAILABLE (offline), ERROR_TRANSPORT, or ERROR_NONE (hung up): listeners hear DISCONNNECTED.
	 */
	public static void endCall(CallError error) {
		EMChatManager.getInstance().endCall(error);
	}
}
