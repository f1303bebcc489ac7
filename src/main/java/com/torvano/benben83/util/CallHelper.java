/*
 * Reads the phone's contacts and call log through the content resolver and shapes them for the
 * contact list. readContacts turns each phone row that has a display name into a SortModel.
 * loadContacts also stores that list in the application's contact cache. withSortLetters assigns
 * the index letter that COMPARATOR and the letter bar rely on, and filter narrows a list by typed
 * text. Call-log rows come from one shared query, newest first, and toRecord maps each one,
 * filling in a display name and a short date text.
 */
package com.torvano.benben83.util;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CallLog;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.domain.PhoneRecord;
import com.torvano.benben83.domain.SortModel;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 手机通讯录和通话记录
 */
public class CallHelper {
	/** 通话记录查询的列 */
	public static final String[] RECORD_COLUMNS = { CallLog.Calls._ID, CallLog.Calls.NUMBER,
			CallLog.Calls.CACHED_NAME, CallLog.Calls.TYPE, CallLog.Calls.DATE };

	/** 联系人按首字母排序, #排在最后 */
	public static final Comparator<SortModel> COMPARATOR = new Comparator<SortModel>() {
		@Override
		public int compare(SortModel m1, SortModel m2) {
			// Sort letters must already be set by withSortLetters; a null letter throws here. "#"
			// is placed after "Z", although '#' sorts before letters as a char. Within one letter,
			// names compare by String.compareTo, so "Li" comes before "Lu".
			String l1 = m1.getSortLetters(), l2 = m2.getSortLetters();
			if (!l1.equals(l2)) {
				if ("#".equals(l1)) return 1;
				if ("#".equals(l2)) return -1;
				return l1.compareTo(l2);
			}
			return m1.getName().compareTo(m2.getName());
		}
	};

	/**
	 * 读取手机联系人(每个号码一条), 存入应用的通讯录缓存
	 */
	public static List<SortModel> loadContacts(Context context, Handler handler) {
		// Each call queries the provider again and replaces the application's cached list; the
		// query runs on the calling thread.
		List<SortModel> contacts = readContacts(context);
		BenBenApplication.getInstance().setContacts(contacts);
		return contacts;
	}

	public static List<SortModel> getContacts(Context context, Handler handler) {
		return loadContacts(context, handler);
	}

	private static List<SortModel> readContacts(Context context) {
		List<SortModel> contacts = new ArrayList<SortModel>();
		// The query gives one row per phone number, so a contact with two numbers yields two
		// models with the same name.
		Cursor cursor = context.getContentResolver().query(Phone.CONTENT_URI,
				new String[] { Phone.DISPLAY_NAME, Phone.NUMBER }, null, null, null);
		// query returns null when the provider is unavailable, and an empty list is returned then.
		if (cursor == null) {
			return contacts;
		}
		while (cursor.moveToNext()) {
			String name = cursor.getString(cursor.getColumnIndex(Phone.DISPLAY_NAME));
			// 没有名字的联系人不显示
			if (name == null || "".equals(name)) {
				continue;
			}
			SortModel model = new SortModel();
			model.setName(name);
			model.setPhoneNumber(cursor.getString(cursor.getColumnIndex(Phone.NUMBER)));
			contacts.add(model);
		}
		cursor.close();
		return contacts;
	}

	/**
	 * 号码对应的联系人姓名, 没有时为"未知"
	 */
	public static String getContactName(Context context, String number) {
		// Every contact is read again for each lookup. Stored numbers lose spaces and hyphens
		// before an exact comparison, so "138-0000 1111" matches "13800001111"; the given number
		// itself is not normalised.
		for (SortModel model : readContacts(context)) {
			if (model.getPhoneNumber() != null
					&& model.getPhoneNumber().replace(" ", "").replace("-", "").equals(number)) {
				return model.getName();
			}
		}
		return "未知";
	}

	/**
	 * 给每个联系人设置首字母(汉字取拼音首字母, 非字母为#), 返回新的列表
	 */
	public static List<SortModel> withSortLetters(List<SortModel> contacts) {
		List<SortModel> list = new ArrayList<SortModel>();
		for (SortModel model : contacts) {
			// Models from readContacts never have empty names because empty names are skipped
			// there; an empty name would throw here.
			char c = model.getName().charAt(0);
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
			// A Chinese character yields its pinyin readings, and the first letter of the first
			// reading is taken; any other character stands for itself. After upper-casing,
			// anything outside A-Z becomes "#", so a name starting with "7" is indexed under "#".
			String letter = (pinyin != null && pinyin.length > 0 ? pinyin[0].substring(0, 1)
					: String.valueOf(c)).toUpperCase();
			model.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
			// The same model objects are changed in place; only the list is new.
			list.add(model);
		}
		return list;
	}

	/**
	 * 按姓名或号码过滤
	 */
	public static List<SortModel> filter(List<SortModel> contacts, String text) {
		List<SortModel> list = new ArrayList<SortModel>();
		for (SortModel model : contacts) {
			// Only spaces are stripped from the number, and matching is case-sensitive; an empty
			// text matches every contact.
			String number = model.getPhoneNumber() == null ? "" : model.getPhoneNumber().replace(" ", "");
			if (model.getName().contains(text) || number.contains(text)) {
				list.add(model);
			}
		}
		return list;
	}

	/**
	 * 读取通话记录, 最新的在前
	 */
	public static List<PhoneRecord> loadCallRecords(Context context, Handler handler) {
		List<PhoneRecord> records = new ArrayList<PhoneRecord>();
		Cursor cursor = queryCallRecords(context);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				records.add(toRecord(cursor));
			}
			cursor.close();
		}
		return records;
	}

	/**
	 * 最新的一条通话记录, 没有时为null
	 */
	public static PhoneRecord getLatestCallRecord(Context context) {
		Cursor cursor = queryCallRecords(context);
		if (cursor == null) {
			return null;
		}
		PhoneRecord record = cursor.moveToFirst() ? toRecord(cursor) : null;
		cursor.close();
		return record;
	}

	private static Cursor queryCallRecords(Context context) {
		// DEFAULT_SORT_ORDER sorts by date descending, which makes the first row the newest one
		// for getLatestCallRecord.
		return context.getContentResolver().query(CallLog.Calls.CONTENT_URI, RECORD_COLUMNS, null, null,
				CallLog.Calls.DEFAULT_SORT_ORDER);
	}

	private static PhoneRecord toRecord(Cursor cursor) {
		PhoneRecord record = new PhoneRecord();
		record.setId(cursor.getInt(cursor.getColumnIndex(CallLog.Calls._ID)));
		record.setNumber(cursor.getString(cursor.getColumnIndex(CallLog.Calls.NUMBER)));
		String name = cursor.getString(cursor.getColumnIndex(CallLog.Calls.CACHED_NAME));
		record.setName(name == null || "".equals(name) ? "未知" : name);
		record.setType(cursor.getInt(cursor.getColumnIndex(CallLog.Calls.TYPE)));
		record.setDate(cursor.getLong(cursor.getColumnIndex(CallLog.Calls.DATE)));
		// The date is formatted in the device's default time zone as month-day and hour:minute.
		record.setDateFormat(new SimpleDateFormat("MM-dd HH:mm").format(new Date(record.getDate())));
		return record;
	}
}
