// Stand-in for the Easemob chat SDK 2.x (com.easemob): connection state to the chat server.
package com.easemob;

public interface EMConnectionListener {
	void onConnected();

	/** error: EMError.USER_REMOVED, EMError.CONNECTION_CONFLICT, ... */
	void onDisconnected(int error);
}
