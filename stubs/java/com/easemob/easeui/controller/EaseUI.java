// Stand-in for the Easemob chat UI kit (com.easemob.easeui.controller): UI kit entry - init, the app's
// user-profile and settings providers, the notifier and the stack of visible chat activities.
package com.easemob.easeui.controller;

import android.app.Activity;
import android.content.Context;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.model.EaseNotifier;

import java.util.ArrayList;
import java.util.List;

public class EaseUI {
	private static EaseUI instance;
	private Context appContext;
	private EaseUserProfileProvider userProvider;
	private EaseSettingsProvider settingsProvider;
	private EaseNotifier notifier;
	private final List<Activity> activityList = new ArrayList<Activity>();

	public interface EaseUserProfileProvider {
		EaseUser getUser(String username);
	}

	public interface EaseSettingsProvider {
		boolean isMsgNotifyAllowed(EMMessage message);

		boolean isMsgSoundAllowed(EMMessage message);

		boolean isMsgVibrateAllowed(EMMessage message);

		boolean isSpeakerOpened();
	}

	public static synchronized EaseUI getInstance() {
		if (instance == null) {
			instance = new EaseUI();
		}
		return instance;
	}

	/** Initialises the chat SDK and the UI kit for this application; true when ready. */
	public synchronized boolean init(Context context) {
		Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		if (app != appContext) {
			appContext = app;
			EMChat.getInstance().init(app);
			notifier = new EaseNotifier(app);
			activityList.clear();
		}
		// In this stub init always returns true, even when it is called from a process other than
		// the app's main one. The UI kit's EaseUI returns false in that case and does not set up
		// the chat SDK.
		return true;
	}

	public void setUserProfileProvider(EaseUserProfileProvider provider) {
		userProvider = provider;
	}

	public EaseUserProfileProvider getUserProfileProvider() {
		return userProvider;
	}

	public void setSettingsProvider(EaseSettingsProvider provider) {
		settingsProvider = provider;
	}

	public EaseSettingsProvider getSettingsProvider() {
		return settingsProvider;
	}

	public EaseNotifier getNotifier() {
		return notifier;
	}

	public boolean hasForegroundActivies() {
		synchronized (activityList) {
			return !activityList.isEmpty();
		}
	}

	public void pushActivity(Activity activity) {
		synchronized (activityList) {
			if (!activityList.contains(activity)) {
				activityList.add(0, activity);
			}
		}
	}

	public void popActivity(Activity activity) {
		synchronized (activityList) {
			activityList.remove(activity);
		}
	}
}
