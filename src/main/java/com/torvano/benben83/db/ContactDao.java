/*
 * Reads and writes the contacts table keyed by user name, and reads the robots table.
 * saveContactList wraps repeated saveContact calls in one transaction. The getters build a new map
 * per call, keyed by each row's user name.
 */
package com.torvano.benben83.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.easemob.easeui.domain.EaseUser;
import com.torvano.benben83.domain.RobotUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 联系人表(键为本地用户名)
 */
public class ContactDao {
	private final DbOpenHelper dbHelper;

	public ContactDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	public void saveContact(EaseUser user) {
		// INSERT OR REPLACE overwrites an existing row with the same user name instead of failing
		// on the primary key.
		dbHelper.getWritableDatabase().execSQL(
				"INSERT OR REPLACE INTO contacts (username, nick, avatar) VALUES (?, ?, ?)",
				new Object[] { user.getUsername(), user.getNick(), user.getAvatar() });
	}

	public void saveContactList(List<EaseUser> users) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// saveContact gets its database from the same helper, which hands back the same open
		// database, so its inserts join this transaction. An exception skips
		// setTransactionSuccessful, and endTransaction then rolls all of them back.
		db.beginTransaction();
		try {
			for (EaseUser user : users) {
				saveContact(user);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public void deleteContact(String username) {
		dbHelper.getWritableDatabase().execSQL("DELETE FROM contacts WHERE username = ?", new Object[] { username });
	}

	public Map<String, EaseUser> getContactList() {
		Map<String, EaseUser> users = new HashMap<String, EaseUser>();
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT username, nick, avatar FROM contacts", null);
		while (cursor.moveToNext()) {
			EaseUser user = new EaseUser(cursor.getString(0));
			user.setNick(cursor.getString(1));
			user.setAvatar(cursor.getString(2));
			// The table's primary key keeps user names unique, so no entry is overwritten here.
			users.put(user.getUsername(), user);
		}
		cursor.close();
		return users;
	}

	public Map<String, RobotUser> getRobotList() {
		Map<String, RobotUser> robots = new HashMap<String, RobotUser>();
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT username, nick, avatar FROM robots", null);
		while (cursor.moveToNext()) {
			RobotUser robot = new RobotUser(cursor.getString(0));
			robot.setNick(cursor.getString(1));
			robot.setAvatar(cursor.getString(2));
			robots.put(robot.getUsername(), robot);
		}
		cursor.close();
		return robots;
	}
}
