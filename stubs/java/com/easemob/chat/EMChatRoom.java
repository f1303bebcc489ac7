// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat): a public chat room.
package com.easemob.chat;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatRoom {
	final String id;
	String name;
	final List<String> members = new CopyOnWriteArrayList<String>();

	EMChatRoom(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	@Override
	public String toString() {
		return name;
	}
}
