/*
 * Keeps chat preferences, sync flags and the current username in a private SharedPreferences file.
 * Contact and robot reads and writes go to a new ContactDao, built from the stored context on
 * every call. Every notification and speaker switch defaults to true until written, while the
 * three sync flags default to false, so a fresh install reports nothing synced. Writers use
 * apply(), so later reads through this prefs object see the new value at once while the disk write
 * finishes in the background.
 */
package com.torvano.benben83;

import android.content.Context;
import android.content.SharedPreferences;

import com.easemob.easeui.domain.EaseUser;
import com.torvano.benben83.db.ContactDao;
import com.torvano.benben83.domain.RobotUser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 聊天设置、同步状态和当前用户名(SharedPreferences), 联系人和机器人来自数据库
 */
public class SettingsStore {
	/**
	 * Every instance opens this one file name; changing it makes all reads fall back to their
	 * defaults.
	 */
	private static final String PREFS_NAME = "benben_chat_settings";

	Context context;
	SharedPreferences prefs;

	public SettingsStore(Context context) {
		this.context = context;
		prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public boolean isChatroomOwnerLeaveAllowed() {
		return prefs.getBoolean("chatroom_owner_leave", true);
	}

	public boolean isSpeakerOpened() {
		return prefs.getBoolean("speaker_opened", true);
	}

	public boolean isMsgVibrateAllowed() {
		return prefs.getBoolean("msg_vibrate", true);
	}

	public boolean isMsgSoundAllowed() {
		return prefs.getBoolean("msg_sound", true);
	}

	public boolean isMsgNotifyAllowed() {
		return prefs.getBoolean("msg_notify", true);
	}

	/**
	 * 不提示新消息的用户
	 */
	public List<String> getDisabledUserIds() {
		// Copies the stored set into a new list, so callers can edit the result without changing
		// the stored set. Order follows the set's iteration, not insertion order, and an empty
		// list is returned when nothing is stored.
		return new ArrayList<String>(prefs.getStringSet("disabled_users", new HashSet<String>()));
	}

	/**
	 * 不提示新消息的群组
	 */
	public List<String> getDisabledGroupIds() {
		return new ArrayList<String>(prefs.getStringSet("disabled_groups", new HashSet<String>()));
	}

	public boolean isGroupsSynced() {
		return prefs.getBoolean("groups_synced", false);
	}

	public void setGroupsSynced(boolean synced) {
		prefs.edit().putBoolean("groups_synced", synced).apply();
	}

	public boolean isContactsSynced() {
		return prefs.getBoolean("contacts_synced", false);
	}

	public void setContactsSynced(boolean synced) {
		prefs.edit().putBoolean("contacts_synced", synced).apply();
	}

	public boolean isBlacklistSynced() {
		return prefs.getBoolean("blacklist_synced", false);
	}

	public void setBlacklistSynced(boolean synced) {
		prefs.edit().putBoolean("blacklist_synced", synced).apply();
	}

	public void saveContact(EaseUser user) {
		new ContactDao(context).saveContact(user);
	}

	public Map<String, EaseUser> getContactList() {
		return new ContactDao(context).getContactList();
	}

	public void setCurrentUsername(String username) {
		prefs.edit().putString("current_username", username).apply();
	}

	public String getCurrentUsername() {
		// Null until setCurrentUsername has been called at least once.
		return prefs.getString("current_username", null);
	}

	public Map<String, RobotUser> getRobotList() {
		return new ContactDao(context).getRobotList();
	}
}
