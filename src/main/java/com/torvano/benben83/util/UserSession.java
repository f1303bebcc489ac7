/*
 * Keeps the logged-in user's fields in one private SharedPreferences file behind a process-wide
 * singleton. init binds it to the application context. getInstance builds it on first use through
 * BenBenApplication when init was never called. Setters write with apply, and clear at logout
 * wipes every entry except the two launch-image ones.
 */
package com.torvano.benben83.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.torvano.benben83.application.BenBenApplication;

/**
 * 当前用户的会话信息, 保存在SharedPreferences中
 */
public class UserSession {
	private static final String PREFS_NAME = "benben_user_session";
	private static final String KEY_LAUNCH_IMAGE = "cached_launch_image";
	private static final String KEY_LAUNCH_URL = "launch_image_url";

	private static UserSession instance;
	private final SharedPreferences prefs;

	private UserSession(Context context) {
		// Both creation paths pass an application-level context, so the singleton holds no
		// activity.
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized void init(Context context) {
		if (instance == null) {
			instance = new UserSession(context.getApplicationContext());
		}
	}

	public static synchronized UserSession getInstance() {
		if (instance == null) {
			init(BenBenApplication.getInstance());
		}
		return instance;
	}

	private void put(String key, String value) {
		// apply updates memory at once and writes to disk in the background, so a get right after
		// a set returns the new value.
		prefs.edit().putString(key, value).apply();
	}

	public String getUsername() {
		return prefs.getString("username", null);
	}

	public void setUsername(String username) {
		put("username", username);
	}

	/**
	 * 本机号码(回拨主叫), 没有单独保存时就是用户名
	 */
	public String getPhoneNumber() {
		// Until phone_number is set, this returns the username, or null when that is unset too.
		return prefs.getString("phone_number", getUsername());
	}

	public void setPhoneNumber(String phoneNumber) {
		put("phone_number", phoneNumber);
	}

	/**
	 * 登录返回的key
	 */
	public void setToken(String token) {
		put("token", token);
	}

	/**
	 * Reads the value that setToken stores under "token".
	 */
	public String getAccountKey() {
		return prefs.getString("token", null);
	}

	public String getMemberName() {
		return prefs.getString("member_name", null);
	}

	public void setMemberName(String memberName) {
		put("member_name", memberName);
	}

	public void setMemberId(String memberId) {
		put("member_id", memberId);
	}

	public void setMemberPhone(String memberPhone) {
		put("member_phone", memberPhone);
	}

	public void setStoreLevel(int storeLevel) {
		prefs.edit().putInt("store_level", storeLevel).apply();
	}

	public void setNickname(String nickname) {
		put("nickname", nickname);
	}

	/**
	 * setNickName and setAvatarUrl are aliases that write the same keys as setNickname and
	 * setAvatar.
	 */
	public void setNickName(String nickname) {
		setNickname(nickname);
	}

	public void setAvatar(String avatar) {
		put("avatar", avatar);
	}

	public void setAvatarUrl(String avatarUrl) {
		setAvatar(avatarUrl);
	}

	public String getBalance() {
		return prefs.getString("balance", null);
	}

	public void setBalance(String balance) {
		put("balance", balance);
	}

	public String getCachedLaunchImage() {
		return prefs.getString(KEY_LAUNCH_IMAGE, null);
	}

	public void setCachedLaunchImage(String name) {
		put(KEY_LAUNCH_IMAGE, name);
	}

	public String getLaunchImageUrl() {
		return prefs.getString(KEY_LAUNCH_URL, null);
	}

	public void setLaunchImageUrl(String url) {
		put(KEY_LAUNCH_URL, url);
	}

	public void setInviterSet(boolean inviterSet) {
		prefs.edit().putBoolean("inviter_set", inviterSet).apply();
	}

	public boolean isInviterSet() {
		return prefs.getBoolean("inviter_set", false);
	}

	/**
	 * 用户资料(头像)最后修改的时间
	 */
	public void setLastUpdateTime(long time) {
		prefs.edit().putLong("last_update_time", time).apply();
	}

	/**
	 * 头像签名: 资料最后修改的时间, 头像变了它也变
	 */
	public long getSignature() {
		// Returns 0 until setLastUpdateTime has been called.
		return prefs.getLong("last_update_time", 0);
	}

	/**
	 * 退出登录: 清除用户信息(启动图属于应用, 保留)
	 */
	public void clear() {
		String launchImage = getCachedLaunchImage();
		String launchUrl = getLaunchImageUrl();
		// Both launch values are read before clear and written back in the same edit, so they
		// survive logout.
		prefs.edit().clear().putString(KEY_LAUNCH_IMAGE, launchImage).putString(KEY_LAUNCH_URL, launchUrl).apply();
	}
}
