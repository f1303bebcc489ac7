// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat): groups of the logged-in account, kept by the
// in-process ChatService; group events reach the other members (at once when logged in, else at login).
package com.easemob.chat;

import com.easemob.EMGroupChangeListener;
import com.easemob.EMValueCallBack;
import com.easemob.exceptions.EaseMobException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroupManager {
	private static final EMGroupManager instance = new EMGroupManager();
	final List<EMGroupChangeListener> listeners = new CopyOnWriteArrayList<EMGroupChangeListener>();

	public static EMGroupManager getInstance() {
		return instance;
	}

	public void addGroupChangeListener(EMGroupChangeListener listener) {
		listeners.add(listener);
	}

	/** The groups the logged-in account is a member of. */
	public List<EMGroup> getAllGroups() {
		List<EMGroup> list = new ArrayList<EMGroup>();
		synchronized (ChatService.class) {
			for (EMGroup group : ChatService.groups.values()) {
				if (group.members.contains(ChatService.currentUser)) {
					list.add(group);
				}
			}
		}
		return list;
	}

	public List<EMGroup> getGroupsFromServer() throws EaseMobException {
		EMContactManager.me();
		return getAllGroups();
	}

	/**
	 * Runs on the calling thread and calls the callback before it returns. The SDK instead returns
	 * at once and calls back from its own worker thread once the server answers.
	 */
	public void asyncGetGroupsFromServer(EMValueCallBack<List<EMGroup>> callback) {
		try {
			callback.onSuccess(getGroupsFromServer());
		} catch (EaseMobException e) {
			callback.onError(e.getErrorCode(), e.getMessage());
		}
	}

	public EMGroup getGroup(String groupId) {
		synchronized (ChatService.class) {
			return ChatService.groups.get(groupId);
		}
	}

	private EMGroup getGroupFromServer(String groupId) throws EaseMobException {
		EMGroup group = getGroup(groupId);
		if (group == null) {
			throw new EaseMobException("group " + groupId + " not found");
		}
		return group;
	}

	public void acceptApplication(String username, String groupId) throws EaseMobException {
		accept(EMContactManager.me(), getGroupFromServer(groupId), username);
	}

	public void declineApplication(String username, String groupId, final String reason) throws EaseMobException {
		final String me = EMContactManager.me();
		final EMGroup group = getGroupFromServer(groupId);
		fire(username, l -> l.onApplicationDeclined(group.groupId, group.groupName, me, reason));
	}

	interface Event {
		void on(EMGroupChangeListener listener);
	}

	static void fire(String user, final Event event) {
		ChatService.deliver(user, new Runnable() {
			public void run() {
				for (EMGroupChangeListener listener : instance.listeners) {
					event.on(listener);
				}
			}
		});
	}

	/** The members join at once and then hear the invitation (the group is already theirs). */
	static EMGroup create(final String owner, String groupId, String groupName, String[] members) {
		final EMGroup group = new EMGroup(groupId);
		group.groupName = groupName;
		group.owner = owner;
		group.members.add(owner);
		synchronized (ChatService.class) {
			ChatService.groups.put(group.groupId, group);
		}
		for (String user : members) {
			group.members.add(user);
			fire(user, l -> l.onInvitationReceived(group.groupId, group.groupName, owner, ""));
		}
		return group;
	}

	static void apply(final String applicant, final EMGroup group, final String reason) {
		fire(group.owner, l -> l.onApplicationReceived(group.groupId, group.groupName, applicant, reason));
	}

	static void accept(final String accepter, final EMGroup group, String applicant) {
		if (!group.members.contains(applicant)) {
			group.members.add(applicant);
		}
		fire(applicant, l -> l.onApplicationAccept(group.groupId, group.groupName, accepter));
	}
}
