// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat): a chat group with its members.
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMGroup {
	final String groupId;
	String groupName;
	String owner;
	boolean isPublic;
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

	public String getOwner() {
		return owner;
	}

	public List<String> getMembers() {
		return new ArrayList<String>(members);
	}

	public int getAffiliationsCount() {
		return members.size();
	}

	public boolean isPublic() {
		return isPublic;
	}

	@Override
	public String toString() {
		return groupName;
	}
}
