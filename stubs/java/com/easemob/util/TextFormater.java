// Stand-in for the Easemob chat SDK 2.x (com.easemob.util): file sizes as text.
package com.easemob.util;

import java.text.DecimalFormat;

public class TextFormater {
	public static String getDataSize(long size) {
		DecimalFormat format = new DecimalFormat("0.00");
		if (size < 0) {
			return "error";
		} else if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return format.format(size / 1024f) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return format.format(size / 1024f / 1024f) + "MB";
		}
		return format.format(size / 1024f / 1024f / 1024f) + "GB";
	}
}
