/*
 * Stores friend and group notifications in invite_messages, keeps one unread counter in a single
 * invite_unread row, and adds user names to the local blacklist table. Every method goes through
 * the shared DbOpenHelper and asks it for a database handle on each call. Statuses are written as
 * enum ordinals and read back by index.
 */
package com.torvano.benben83.db;

import android.content.Context;
import android.database.Cursor;

import com.torvano.benben83.domain.InviteMessage;
import com.torvano.benben83.domain.InviteMessage.InviteMesageStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友/群组通知(邀请消息)和未读数; add(username)是本地黑名单
 */
public class BlackListDao {
	private final DbOpenHelper dbHelper;

	public BlackListDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	public void saveMessage(InviteMessage message) {
		// Status is stored as its enum ordinal, or NULL when unset, so the order of the
		// InviteMesageStatus constants is part of the stored format.
		dbHelper.getWritableDatabase().execSQL(
				"INSERT INTO invite_messages (username, groupid, groupname, reason, status, time) VALUES (?, ?, ?, ?, ?, ?)",
				new Object[] { message.getFrom(), message.getGroupId(), message.getGroupName(), message.getReason(),
						message.getStatus() == null ? null : message.getStatus().ordinal(), message.getTime() });
	}

	/**
	 * 全部通知(新的在前), 返回新列表
	 */
	public List<InviteMessage> getMessagesList() {
		List<InviteMessage> messages = new ArrayList<InviteMessage>();
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery(
				"SELECT id, username, groupid, groupname, reason, status, time FROM invite_messages ORDER BY time DESC",
				null);
		while (cursor.moveToNext()) {
			InviteMessage message = new InviteMessage();
			message.setId(cursor.getInt(0));
			message.setFrom(cursor.getString(1));
			message.setGroupId(cursor.getString(2));
			message.setGroupName(cursor.getString(3));
			message.setReason(cursor.getString(4));
			if (!cursor.isNull(5)) {
				// A NULL status column leaves the status null. Otherwise the stored ordinal
				// indexes values(), so reordering or removing constants would misread existing
				// rows.
				message.setStatus(InviteMesageStatus.values()[cursor.getInt(5)]);
			}
			message.setTime(cursor.getLong(6));
			messages.add(message);
		}
		cursor.close();
		return messages;
	}

	public void deleteMessage(String from) {
		dbHelper.getWritableDatabase().execSQL("DELETE FROM invite_messages WHERE username = ?", new Object[] { from });
	}

	/**
	 * 未读数加count; count为0时清零
	 */
	public void saveUnreadMessageCount(int count) {
		// Example: with 3 stored, count 2 writes 5. Count 0 writes 0 whatever is stored.
		int unread = count == 0 ? 0 : getUnreadCount() + count;
		dbHelper.getWritableDatabase().execSQL("INSERT OR REPLACE INTO invite_unread (id, count) VALUES (1, ?)",
				new Object[] { unread });
	}

	public int getUnreadCount() {
		Cursor cursor = dbHelper.getReadableDatabase().rawQuery("SELECT count FROM invite_unread WHERE id = 1", null);
		// Before the first save there is no row with id 1, so the count reads as zero.
		int count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
		cursor.close();
		return count;
	}

	/**
	 * 加入本地黑名单
	 */
	public void add(String username) {
		// INSERT OR REPLACE on the primary key means adding a name twice still leaves one row.
		dbHelper.getWritableDatabase().execSQL("INSERT OR REPLACE INTO blacklist (username) VALUES (?)",
				new Object[] { username });
	}
}
