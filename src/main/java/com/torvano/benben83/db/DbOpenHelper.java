/*
 * Defines the app's single SQLite database and hands out one shared helper. onCreate builds every
 * table at version 1. clearUserData empties the per-user tables and then resets the profile
 * store's cache and table.
 */
package com.torvano.benben83.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 应用数据库: 联系人、机器人、好友通知、黑名单、用户资料、背景墙、公告图片
 */
public class DbOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "benben.db";
	private static final int DB_VERSION = 1;
	private static DbOpenHelper instance;

	private DbOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	public static synchronized DbOpenHelper getInstance(Context context) {
		if (instance == null) {
			// Using the application context keeps the shared instance from holding on to whichever
			// activity or service called first. The synchronized method ensures only one instance
			// is built.
			instance = new DbOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE contacts (username TEXT PRIMARY KEY, nick TEXT, avatar TEXT)");
		db.execSQL("CREATE TABLE robots (username TEXT PRIMARY KEY, nick TEXT, avatar TEXT)");
		db.execSQL("CREATE TABLE invite_messages (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, "
				+ "groupid TEXT, groupname TEXT, reason TEXT, status INTEGER, time INTEGER)");
		// Holds at most one row, with id 1, which BlackListDao uses as its unread counter.
		db.execSQL("CREATE TABLE invite_unread (id INTEGER PRIMARY KEY, count INTEGER)");
		db.execSQL("CREATE TABLE blacklist (username TEXT PRIMARY KEY)");
		db.execSQL("CREATE TABLE profiles (username TEXT PRIMARY KEY, json TEXT)");
		db.execSQL("CREATE TABLE bgwall (username TEXT PRIMARY KEY, url TEXT)");
		db.execSQL("CREATE TABLE notice_pics (pic TEXT PRIMARY KEY, link TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 退出登录时清除当前用户的数据
	 */
	public void clearUserData() {
		SQLiteDatabase db = getWritableDatabase();
		// notice_pics is not in this list, so announcement pictures survive clearUserData. The
		// profiles table is emptied by UserProfileStore.reset instead.
		for (String table : new String[] { "contacts", "robots", "invite_messages", "invite_unread", "blacklist",
				"bgwall" }) {
			db.delete(table, null, null);
		}
		UserProfileStore.getInstance().reset();
	}
}
