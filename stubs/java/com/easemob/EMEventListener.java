// Stand-in for the Easemob chat SDK 2.x (com.easemob): receiver of chat events (new messages, acks).
package com.easemob;

public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
