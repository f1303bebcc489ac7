/*
 * Tracks loading of the current user's profile. load starts at most one background request at a
 * time and parses the JSON reply. It then stores the profile and updates the session nickname and
 * avatar. Finally it records success and notifies every registered listener on that background
 * thread. The loaded and loading flags are guarded by this object's monitor. Listeners live in a
 * copy-on-write list, so they can be added or removed while a notification loop runs.
 */
package com.torvano.benben83.session;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.torvano.benben83.BenBenHelper;
import com.torvano.benben83.DataSyncListener;
import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.db.UserProfileStore;
import com.torvano.benben83.domain.UserProfileBean;
import com.torvano.benben83.util.AppUtils;
import com.torvano.benben83.util.ImageUtils;
import com.torvano.benben83.util.UserSession;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 当前用户资料的同步状态: 登录后加载用户资料, 完成后通知监听者
 */
public class SessionState {
	private boolean loaded = false;
	private boolean loading = false;
	private final List<DataSyncListener> syncListeners = new CopyOnWriteArrayList<DataSyncListener>();

	public void init(Context context) {
	}

	/**
	 * 在后台加载当前用户资料(get_member_info), 存入资料库和会话
	 */
	public synchronized void load() {
		// A call made while a request is in flight returns at once; its caller still gets the
		// notification from the running request.
		if (loading) {
			return;
		}
		loading = true;
		// Read on the calling thread before the worker starts.
		final String username = BenBenHelper.getInstance().getCurrentUsername();
		new Thread() {
			@Override
			public void run() {
				boolean success = false;
				try {
					String url = "http://203.0.113.10/mobile/index.php?act=chat&op=get_member_info&username="
							+ username + "&storeid=" + BenBenApplication.getInstance().storeId;
					String result = new HttpUtils(10000).sendSync(HttpMethod.GET, url).readString();
					JSONObject json = JSON.parseObject(result);
					// Only a result of "ok" counts. Any other reply, a parse error or a network
					// failure leaves success false.
					if ("ok".equals(json.getString("result"))) {
						UserProfileBean profile = JSON.parseObject(json.getJSONObject("datas").toJSONString(),
								UserProfileBean.class);
						UserProfileStore.getInstance().saveProfile(username, profile);
						UserSession.getInstance().setNickname(profile.getMember_nickname());
						// A missing or empty avatar keeps the previous session avatar; otherwise
						// the avatar is the file name appended to AVATAR_BASE.
						if (profile.getMember_avatar() != null && profile.getMember_avatar().length() > 0) {
							UserSession.getInstance().setAvatar(ImageUtils.AVATAR_BASE + profile.getMember_avatar());
						}
						success = true;
					}
				} catch (Exception e) {
					AppUtils.log("SessionState load: " + e);
				}
				// Flags are updated under the monitor before listeners run, so a listener calling
				// isLoaded sees the new value and can call load again.
				synchronized (SessionState.this) {
					loaded = success;
					loading = false;
				}
				// Listeners run on this worker thread, not the main thread.
				for (DataSyncListener listener : syncListeners) {
					listener.onSyncComplete(success);
				}
			}
		}.start();
	}

	public synchronized boolean isLoaded() {
		return loaded;
	}

	/**
	 * 退出登录后重置
	 */
	public synchronized void reset() {
		// Only loaded is cleared; a load in progress still finishes and may set it back to true.
		loaded = false;
	}

	public void addSyncListener(DataSyncListener listener) {
		// Null and duplicate listeners are ignored, so registering twice still gives one call per
		// sync.
		if (listener != null && !syncListeners.contains(listener)) {
			syncListeners.add(listener);
		}
	}

	public void removeSyncListener(DataSyncListener listener) {
		syncListeners.remove(listener);
	}
}
