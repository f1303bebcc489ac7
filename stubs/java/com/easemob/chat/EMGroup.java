// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat): a chat group with its members.
package com.easemob.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroup {
	final String groupId;
	String groupName;
	String owner;
	final List<String> members = new CopyOnWriteArrayList<String>();

	EMGroup(String groupId) {
		this.groupId = groupId;
	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	@Override
	public String toString() {
		return groupName;
	}
}
