/*
 * Static helpers used across the app: logging under one tag, toasts that move to the main thread,
 * a network check, clearing local user data, and conversion between local usernames and chat ids.
 * It also formats balances, guards against double clicks, checks phone numbers and looks up their
 * location in a local address.db. A chat id is the store id, an underscore and the username. The
 * several conversion names all route to toChatUserId and toLocalUsername.
 */
package com.torvano.benben83.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.db.DbOpenHelper;

import java.io.File;
import java.math.BigDecimal;

/**
 * 通用工具: 日志, 提示, 网络, 用户名与聊天id的换算, 余额格式, 号码检查与归属地
 */
public final class AppUtils {
	private static final String TAG = "BenBen";
	private static final String UNKNOWN_LOCATION = "未知归属地";
	private static long lastClickTime;

	private AppUtils() {
	}

	public static void log(String msg) {
		// String.valueOf turns a null message into "null", so Log never receives null.
		Log.i(TAG, String.valueOf(msg));
	}

	public static void logDebug(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void showToast(final Context context, final CharSequence text) {
		// Off the main thread the call reposts itself to the main looper, where the second pass
		// shows the toast.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showToast(context, text);
				}
			});
			return;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToastInActivity(Activity activity, String text) {
		showToast(activity, text);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 退出登录: 清除本地的联系人、好友通知、用户资料和图片缓存
	 */
	public static void clearLocalData(Activity activity) {
		DbOpenHelper.getInstance(activity).clearUserData();
		CacheUtils.clearCache(activity);
	}

	// ---- 本地用户名 <-> 聊天id: 聊天id = 店铺id + "_" + 用户名 ----

	/**
	 * 本地用户名 → 聊天id
	 */
	public static String toChatUserId(String username, int storeId) {
		// For example, username "abc" with store 12 gives "12_abc"; null stays null.
		return username == null ? null : storeId + "_" + username;
	}

	/**
	 * 聊天id → 本地用户名(不是本店的聊天id原样返回)
	 */
	public static String toLocalUsername(String chatId, int storeId) {
		String prefix = storeId + "_";
		// Only the given store's prefix is stripped. "12_abc" with store 12 gives "abc", while
		// "7_abc" is returned unchanged.
		if (chatId != null && chatId.startsWith(prefix)) {
			return chatId.substring(prefix.length());
		}
		return chatId;
	}

	public static String toUserName(String chatId, int storeId) {
		return toLocalUsername(chatId, storeId);
	}

	public static String convertUsername(String chatId, int storeId) {
		return toLocalUsername(chatId, storeId);
	}

	public static String getChatUserId(String username, int storeId) {
		return toChatUserId(username, storeId);
	}

	/**
	 * 任一形式的用户名 → 聊天id
	 */
	public static String getChatUserName(String name, int storeId) {
		// The prefix is stripped first so an existing chat id is not prefixed twice; for store 12,
		// both "abc" and "12_abc" give "12_abc".
		return toChatUserId(toLocalUsername(name, storeId), storeId);
	}

	/**
	 * 余额显示: 两位小数, 一万以上以"万"为单位
	 */
	public static String formatBalance(String balance) {
		// Null, empty and the text "null" all display as 0.00.
		if (balance == null || balance.length() == 0 || "null".equals(balance)) {
			return "0.00";
		}
		try {
			BigDecimal value = new BigDecimal(balance);
			// At 10000 or more, the value is divided by 10000 and truncated: "123456.789" →
			// 12.3456789 → "12.34万". Below that it is truncated to two places: "9.999" → "9.99",
			// "12.5" → "12.50". Unparseable text is returned as given.
			if (value.compareTo(new BigDecimal(10000)) >= 0) {
				return value.divide(new BigDecimal(10000)).setScale(2, BigDecimal.ROUND_DOWN).toPlainString() + "万";
			}
			return value.setScale(2, BigDecimal.ROUND_DOWN).toPlainString();
		} catch (NumberFormatException e) {
			return balance;
		}
	}

	/**
	 * 防止连续点击
	 */
	public static synchronized boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		// Returns true within 800 ms of the previous call. The time is updated either way, so
		// steady taps 500 ms apart keep returning true.
		boolean fast = now - lastClickTime < 800;
		lastClickTime = now;
		return fast;
	}

	// ---- 号码 ----

	public static boolean isMobileNumber(String number) {
		// Eleven digits: 1, then 3-9, then nine more; for example, 13800000000.
		return number != null && number.matches("1[3-9]\\d{9}");
	}

	/**
	 * 固定电话: 区号(0开头3-4位)加7-8位号码
	 */
	public static boolean isFixedLineNumber(String number) {
		// The hyphen after the area code is optional, so 010-12345678 and 02112345678 both match.
		return number != null && number.matches("0\\d{2,3}-?\\d{7,8}");
	}

	public static String getNumberLocation(String number) {
		Context context = BenBenApplication.getInstance();
		// A leading 0 means a fixed line. Everything else, including null, goes to the mobile
		// lookup, which returns the unknown label for null.
		if (number != null && number.startsWith("0")) {
			return getAreaCodeLocation(context, number);
		}
		return getMobileLocation(context, number);
	}

	/**
	 * 手机号归属地: 按前7位查 address.db
	 */
	public static String getMobileLocation(Context context, String number) {
		// Fewer than 7 characters cannot form the prefix key.
		if (number == null || number.length() < 7) {
			return UNKNOWN_LOCATION;
		}
		String location = queryLocation(context, "SELECT location FROM mobile WHERE prefix = ?",
				number.substring(0, 7));
		return location != null ? location : UNKNOWN_LOCATION;
	}

	/**
	 * 固话归属地: 先按4位区号, 再按3位区号查 address.db
	 */
	public static String getAreaCodeLocation(Context context, String number) {
		String location = null;
		if (number != null && number.length() >= 4) {
			// Tries the first four characters, then the first three. "0755…" is looked up as
			// "0755", and "010…" falls back to "010" when no four-character row matches.
			location = queryLocation(context, "SELECT location FROM areacode WHERE code = ?", number.substring(0, 4));
			if (location == null) {
				location = queryLocation(context, "SELECT location FROM areacode WHERE code = ?",
						number.substring(0, 3));
			}
		}
		return location != null ? location : UNKNOWN_LOCATION;
	}

	private static String queryLocation(Context context, String sql, String key) {
		// The file comes only from the app's files directory; when it is absent every lookup
		// returns null, which callers turn into the unknown label.
		File file = new File(context.getFilesDir(), "address.db");
		if (!file.exists()) {
			return null;
		}
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			// Opened read-only and closed for each query; errors are logged and treated as no
			// match.
			db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
			cursor = db.rawQuery(sql, new String[] { key });
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} catch (Exception e) {
			log("address.db: " + e);
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}
}
