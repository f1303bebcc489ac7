// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat): SDK entry (init, login state, app ready).
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat instance = new EMChat();
	Context appContext;

	public static EMChat getInstance() {
		return instance;
	}

	/**
	 * A new application context (a new process, or a new test) starts with empty connection, event
	 * and call listener lists; the service state and the login stay.
	 */
	public synchronized void init(Context appContext) {
		if (this.appContext != null && this.appContext != appContext) {
			EMChatManager.getInstance().resetListeners();
		}
		this.appContext = appContext;
	}

	/**
	 * Ignored here; Easemob's setDebugMode switches the SDK's debug logging.
	 */
	public void setDebugMode(boolean debugMode) {
	}

	public boolean isLoggedIn() {
		synchronized (ChatService.class) {
			return ChatService.loggedIn;
		}
	}

	/** The app tells the SDK it is ready for events. */
	public void setAppInited() {
	}
}
