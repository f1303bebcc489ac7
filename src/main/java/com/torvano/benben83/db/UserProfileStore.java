/*
 * Caches user profiles in memory, loading the profiles table as fastjson-decoded beans on first
 * access, and writes every save straight to the table. Also reads and writes background-wall URLs
 * per user and announcement pictures. The profile map is guarded by the instance lock. The wall
 * and picture methods query the database on every call.
 */
package com.torvano.benben83.db;

import android.database.Cursor;
import android.net.Uri;

import com.alibaba.fastjson.JSON;
import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.domain.SysNoticePic_db_info;
import com.torvano.benben83.domain.UserProfileBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户资料(键为用户名)、背景墙网址和公告图片的存储
 */
public class UserProfileStore {
	private static UserProfileStore instance;
	private final DbOpenHelper dbHelper;
	/**
	 * Null until the first getUserProfiles call. reset replaces it with an empty map rather than
	 * null, so it is not reloaded from the database afterward.
	 */
	private Map<String, UserProfileBean> profiles;

	private UserProfileStore() {
		dbHelper = DbOpenHelper.getInstance(BenBenApplication.getInstance());
	}

	public static synchronized UserProfileStore getInstance() {
		if (instance == null) {
			instance = new UserProfileStore();
		}
		return instance;
	}

	/**
	 * 资料表, 第一次用到时从数据库读出
	 */
	public synchronized Map<String, UserProfileBean> getUserProfiles() {
		if (profiles == null) {
			profiles = new HashMap<String, UserProfileBean>();
			Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT username, json FROM profiles", null);
			while (cursor.moveToNext()) {
				profiles.put(cursor.getString(0), JSON.parseObject(cursor.getString(1), UserProfileBean.class));
			}
			cursor.close();
		}
		// Returns the cached map itself, so changes made by callers alter the cache but not the
		// table.
		return profiles;
	}

	public Map<String, UserProfileBean> getProfiles() {
		return getUserProfiles();
	}

	public boolean isLoaded() {
		// True once at least one profile is cached. An empty profiles table gives false, and the
		// call itself triggers the first load.
		return !getUserProfiles().isEmpty();
	}

	public boolean hasProfiles() {
		return isLoaded();
	}

	public synchronized void saveProfile(String username, UserProfileBean profile) {
		// The cache is updated first and then the row, both under the same lock, so readers of the
		// map stay in step with the table.
		getUserProfiles().put(username, profile);
		dbHelper.getWritableDatabase().execSQL("INSERT OR REPLACE INTO profiles (username, json) VALUES (?, ?)",
				new Object[] { username, JSON.toJSONString(profile) });
	}

	/**
	 * 按资料里的用户名(member_name)保存
	 */
	public void saveProfile(UserProfileBean profile) {
		saveProfile(profile.getMember_name(), profile);
	}

	public void setUserProfile(UserProfileBean profile) {
		saveProfile(profile);
	}

	/**
	 * 资料在saveProfile时已写入数据库
	 */
	public void flush() {
	}

	public void apply() {
		flush();
	}

	public void saveToPreferences() {
		flush();
	}

	/**
	 * 退出登录时清空资料
	 */
	public synchronized void reset() {
		profiles = new HashMap<String, UserProfileBean>();
		dbHelper.getWritableDatabase().execSQL("DELETE FROM profiles");
	}

	public String getBgWallUrl(String username) {
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT url FROM bgwall WHERE username = ?",
				new String[] { String.valueOf(username) });
		String url = cursor.moveToFirst() ? cursor.getString(0) : null;
		cursor.close();
		return url;
	}

	public void saveBgWallUrl(String url, String username) {
		dbHelper.getWritableDatabase().execSQL("INSERT OR REPLACE INTO bgwall (username, url) VALUES (?, ?)",
				new Object[] { username, url });
	}

	/**
	 * 背景墙网址, 用户名取自请求地址的username参数
	 */
	public void updateLocalBgWall(String url, String requestUrl) {
		// Example: a request URL ending in ?username=u1 stores the wall URL for u1. Without that
		// parameter the user name is null.
		saveBgWallUrl(url, Uri.parse(requestUrl).getQueryParameter("username"));
	}

	public List<SysNoticePic_db_info> getNoticePics() {
		List<SysNoticePic_db_info> pics = new ArrayList<SysNoticePic_db_info>();
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT pic, link FROM notice_pics", null);
		while (cursor.moveToNext()) {
			SysNoticePic_db_info info = new SysNoticePic_db_info();
			info.pic = cursor.getString(0);
			info.link = cursor.getString(1);
			pics.add(info);
		}
		cursor.close();
		return pics;
	}

	public void savePic(String picUrl, String linkUrl) {
		dbHelper.getWritableDatabase().execSQL("INSERT OR REPLACE INTO notice_pics (pic, link) VALUES (?, ?)",
				new Object[] { picUrl, linkUrl });
	}
}
