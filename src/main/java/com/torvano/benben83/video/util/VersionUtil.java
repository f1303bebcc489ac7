/*
 * Tells whether the device's API level is at least Honeycomb or at least Jelly Bean.
 */
package com.torvano.benben83.video.util;

import android.os.Build;

/**
 * 系统版本判断
 */
public class VersionUtil {

	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean hasJellyBean() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
	}
}
