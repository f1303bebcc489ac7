// Stand-in for the Easemob chat UI kit (com.easemob.easeui.model): new-message notifications - a
// status-bar notification worded by the app's provider, vibration and tone as the settings allow.
package com.easemob.easeui.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.utils.EaseCommonUtils;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EaseNotifier {
	static final String CHANNEL_ID = "chat_messages";
	static final int NOTIFY_ID = 341;

	public interface EaseNotificationInfoProvider {
		/** Ticker text of the notification. */
		String getDisplayedText(EMMessage message);

		/** Content text; null = "N个联系人发来了M条消息". */
		String getLatestText(EMMessage message, int fromUsersNum, int messageNum);

		/** null = the app's name. */
		String getTitle(EMMessage message);

		/** 0 = the app's icon. */
		int getSmallIcon(EMMessage message);

		/** null = the app's launch intent. */
		Intent getLaunchIntent(EMMessage message);
	}

	private final Context appContext;
	private EaseNotificationInfoProvider infoProvider;
	private final Set<String> fromUsers = new HashSet<String>();
	private int notificationNum;
	private long lastNotifyTime;

	public EaseNotifier(Context appContext) {
		this.appContext = appContext;
	}

	public void setNotificationInfoProvider(EaseNotificationInfoProvider provider) {
		infoProvider = provider;
	}

	public synchronized void onNewMsg(EMMessage message) {
		if (!notifyAllowed(message)) {
			return;
		}
		countMessage(message);
		// Posts and counts the notification whether or not the app is in the foreground; the kit's
		// notifier first checks whether the app is in front and treats that case differently.
		post(message);
		viberateAndPlayTone(message);
	}

	public synchronized void onNewMesg(List<EMMessage> messages) {
		EMMessage last = null;
		for (EMMessage message : messages) {
			if (notifyAllowed(message)) {
				countMessage(message);
				last = message;
			}
		}
		if (last != null) {
			post(last);
			viberateAndPlayTone(last);
		}
	}

	private boolean notifyAllowed(EMMessage message) {
		EaseUI.EaseSettingsProvider settings = EaseUI.getInstance().getSettingsProvider();
		return settings == null || settings.isMsgNotifyAllowed(message);
	}

	private void countMessage(EMMessage message) {
		fromUsers.add(message.getUserName());
		notificationNum++;
	}

	private void post(EMMessage message) {
		NotificationManager manager = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		String appName = appContext.getPackageManager().getApplicationLabel(appContext.getApplicationInfo()).toString();
		String ticker = null;
		String title = null;
		String text = null;
		int icon = 0;
		Intent intent = null;
		if (infoProvider != null) {
			ticker = infoProvider.getDisplayedText(message);
			title = infoProvider.getTitle(message);
			text = infoProvider.getLatestText(message, fromUsers.size(), notificationNum);
			icon = infoProvider.getSmallIcon(message);
			intent = infoProvider.getLaunchIntent(message);
		}
		if (ticker == null) {
			ticker = EaseCommonUtils.getMessageDigest(message, appContext);
		}
		if (text == null) {
			text = fromUsers.size() + "个联系人发来了" + notificationNum + "条消息";
		}
		if (icon == 0) {
			icon = appContext.getApplicationInfo().icon != 0 ? appContext.getApplicationInfo().icon
					: android.R.drawable.stat_notify_chat;
		}
		if (intent == null) {
			intent = appContext.getPackageManager().getLaunchIntentForPackage(appContext.getPackageName());
		}
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(
					new NotificationChannel(CHANNEL_ID, "聊天消息", NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(appContext, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(appContext);
		}
		builder.setSmallIcon(icon).setWhen(System.currentTimeMillis()).setAutoCancel(true)
				.setContentTitle(title == null ? appName : title).setContentText(text).setTicker(ticker);
		if (intent != null) {
			builder.setContentIntent(PendingIntent.getActivity(appContext, NOTIFY_ID, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		manager.notify(NOTIFY_ID, builder.build());
	}

	/** Vibrates and plays the notification tone as the settings allow; message may be null. */
	public void viberateAndPlayTone(EMMessage message) {
		EaseUI.EaseSettingsProvider settings = EaseUI.getInstance().getSettingsProvider();
		if (message != null && settings != null && !settings.isMsgNotifyAllowed(message)) {
			return;
		}
		// The kit's notifier also returns early while the phone's ringer is in silent mode; this
		// stub only applies the one-second gap and the settings.
		if (System.currentTimeMillis() - lastNotifyTime < 1000) {
			return;
		}
		lastNotifyTime = System.currentTimeMillis();
		if (settings == null || settings.isMsgVibrateAllowed(message)) {
			Vibrator vibrator = (Vibrator) appContext.getSystemService(Context.VIBRATOR_SERVICE);
			if (vibrator != null) {
				vibrator.vibrate(new long[] { 0, 180, 80, 120 }, -1);
			}
		}
		if (settings == null || settings.isMsgSoundAllowed(message)) {
			Ringtone ringtone = RingtoneManager.getRingtone(appContext,
					RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
			if (ringtone != null) {
				ringtone.play();
			}
		}
	}
}
