// Stand-in for xUtils 2 (com.lidroid.xutils.util.LogUtils): debug logging through android.util.Log.
package com.lidroid.xutils.util;

import android.util.Log;

public class LogUtils {

	private LogUtils() {
	}

	public static void d(String content) {
		// This stub always logs under the tag xUtils; xUtils builds the tag from the calling class
		// and method and can turn debug output off.
		Log.d("xUtils", content);
	}
}
