// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat): chat options.
package com.easemob.chat;

public class EMChatOptions {
	boolean chatroomOwnerLeaveAllowed = true;

	public void allowChatroomOwnerLeave(boolean allowed) {
		chatroomOwnerLeaveAllowed = allowed;
	}
}
