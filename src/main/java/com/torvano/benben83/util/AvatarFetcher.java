/*
 * Downloads a URL into a byte array with 10 s connect and read timeouts, returning null on a
 * non-200 status or any exception. download and fetchAvatar only forward to fetch; fetchAvatar
 * prefixes the name with ImageUtils.AVATAR_BASE.
 */
package com.torvano.benben83.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片下载(后台线程), 失败时返回null
 */
public class AvatarFetcher {

	public static byte[] fetch(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			AppUtils.log("fetch " + url + ": " + e);
			return null;
		} finally {
			// Runs on every path, including the non-200 return.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	public static byte[] download(String url) {
		return fetch(url);
	}

	/**
	 * 按头像文件名下载
	 */
	public static byte[] fetchAvatar(String name) {
		return fetch(ImageUtils.AVATAR_BASE + name);
	}
}
