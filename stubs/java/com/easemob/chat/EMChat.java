// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat): SDK entry (init, login state, app ready).
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat instance = new EMChat();
	Context appContext;
	boolean debugMode;
	boolean appInited;

	public static EMChat getInstance() {
		return instance;
	}

	/**
	 * A new application instance (a new process, or a new test) starts with empty connection, event
	 * and call listener lists; the service state and the login stay.
	 */
	public synchronized void init(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (appContext != null && appContext != app) {
			EMChatManager.getInstance().resetListeners();
		}
		appContext = app;
	}

	public void setDebugMode(boolean debugMode) {
		this.debugMode = debugMode;
	}

	public boolean isLoggedIn() {
		synchronized (ChatService.class) {
			return ChatService.loggedIn;
		}
	}

	/** The app tells the SDK it is ready for events. */
	public void setAppInited() {
		appInited = true;
	}
}
