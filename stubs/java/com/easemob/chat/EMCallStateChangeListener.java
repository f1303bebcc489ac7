// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat): state changes of the current voice/video call.
package com.easemob.chat;

public interface EMCallStateChangeListener {
	enum CallState {
		CONNECTING, CONNECTED, ACCEPTED, DISCONNNECTED
	}

	enum CallError {
		ERROR_NONE, ERROR_TRANSPORT, ERROR_INAVAILABLE, REJECTED, ERROR_NORESPONSE, ERROR_BUSY
	}

	void onCallStateChanged(CallState callState, CallError error);
}
