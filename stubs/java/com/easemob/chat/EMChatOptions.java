// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat): chat options (none of them changes the stand-in).
package com.easemob.chat;

public class EMChatOptions {
	public void allowChatroomOwnerLeave(boolean allowed) {
	}
}
