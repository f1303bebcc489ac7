/*
 * Measures, clears and formats the size of the internal and external cache directories, walking
 * them recursively. A null or missing external cache counts as zero and is skipped when clearing.
 */
package com.torvano.benben83.util;

import android.content.Context;

import java.io.File;

/**
 * 应用缓存目录(图片缓存等)的大小和清除
 */
public class CacheUtils {

	public static long getCacheSize(Context context) {
		return sizeOf(context.getCacheDir()) + sizeOf(context.getExternalCacheDir());
	}

	public static void clearCache(Context context) {
		deleteContents(context.getCacheDir());
		deleteContents(context.getExternalCacheDir());
	}

	public static String formatSize(long size) {
		if (size < 1024) {
			return size + "B";
		}
		String[] units = { "KB", "MB", "GB" };
		double value = size;
		int i = -1;
		// Divides by 1024 until under 1024 or at GB, so 1536 → "1.50KB" and 5×1024³ → "5.00GB";
		// larger sizes stay in GB.
		while (value >= 1024 && i < units.length - 1) {
			value /= 1024;
			i++;
		}
		return String.format("%.2f%s", value, units[i]);
	}

	private static long sizeOf(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += sizeOf(child);
			}
		}
		return size;
	}

	private static void deleteContents(File dir) {
		File[] children = dir == null ? null : dir.listFiles();
		if (children == null) {
			return;
		}
		for (File child : children) {
			// Children are emptied first because File.delete fails on a non-empty directory; the
			// top directory itself is kept.
			deleteContents(child);
			child.delete();
		}
	}
}
