/*
 * Sends one blocking HTTP request with HttpURLConnection and returns the response body decoded as
 * UTF-8. request is requestWithObject with no body object. Parameters are URL-encoded once and
 * then either appended to the URL or sent as the body, depending on the method and whether a JSON
 * object is given. Any exception or non-200 status yields null.
 */
package com.torvano.benben83.http;

import org.apache.http.NameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * 同步的网络请求(在后台线程调用), 失败时返回null
 */
public class WebRequest {

	/**
	 * @param method "GET": 参数拼在地址后面; 其他: 参数作为表单提交
	 */
	public static String request(String url, String method, List<NameValuePair> paraList) {
		return requestWithObject(url, method, null, paraList);
	}

	/**
	 * 第一个参数为地址，第二个参数为方法，第三个为对象(作为请求体发送, 此时参数拼在地址后面)
	 */
	public static String requestWithObject(String url, String method, String obj, List<NameValuePair> paraList) {
		HttpURLConnection conn = null;
		try {
			String form = encode(paraList);
			boolean get = "GET".equalsIgnoreCase(method);
			// Parameters go on the URL for GET or when obj is the body. For example, a GET to
			// "a?x=1" with y=2 becomes "a?x=1&y=2", and with no parameters the URL is unchanged.
			if ((get || obj != null) && form.length() > 0) {
				url += (url.contains("?") ? "&" : "?") + form;
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any method other than a case-insensitive "GET" is sent as POST; for example, "put"
			// becomes POST.
			conn.setRequestMethod(get ? "GET" : "POST");
			if (!get) {
				conn.setDoOutput(true);
				// JSON content type when obj is the body; otherwise the encoded form parameters
				// are the body.
				conn.setRequestProperty("Content-Type", obj != null ? "application/json; charset=UTF-8"
						: "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write((obj != null ? obj : form).getBytes("UTF-8"));
				out.close();
			}
			// Only 200 counts as success; other 2xx codes such as 201 also return null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int len;
			while ((len = in.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			in.close();
			return bos.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			// Runs on every path, including the early null returns.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Builds name=value pairs joined by '&', with both sides URL-encoded as UTF-8. A null value
	 * gives "name=", so [(a,"x y"),(b,null)] gives "a=x+y&b=". A null list gives an empty string.
	 */
	private static String encode(List<NameValuePair> paraList) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (paraList != null) {
			for (NameValuePair p : paraList) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
						.append(p.getValue() == null ? "" : URLEncoder.encode(p.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}
}
