// Stand-in for xUtils 2 (com.lidroid.xutils.HttpUtils): HTTP through java.net.HttpURLConnection (so the
// JVM's http.proxyHost/http.proxyPort reach it); send() runs on a background thread and calls back on the
// main thread; GET answers are kept for the time set with configCurrentHttpCacheExpiry (none by default).
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HttpUtils {

	/** GET 缓存: url -> {expiry time (Long), body (String)}, shared by all instances */
	private static final Map<String, Object[]> cache = new ConcurrentHashMap<String, Object[]>();

	private final int timeout;
	/**
	 * 0 means no caching in this stub; xUtils starts with a default expiry of one minute for GET
	 * requests.
	 */
	private long cacheExpiry = 0;

	public HttpUtils() {
		this(15000);
	}

	public HttpUtils(int connTimeout) {
		this.timeout = connTimeout;
	}

	public HttpUtils configCurrentHttpCacheExpiry(long expiryMs) {
		this.cacheExpiry = expiryMs;
		return this;
	}

	public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	public <T> void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		// Each call here starts its own thread and the method returns nothing, while xUtils runs
		// requests on a shared pool and returns a handler that can cancel them.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Runnable answer;
				try {
					final String body = request(method, url, params);
					answer = new Runnable() {
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<T>((T) body));
						}
					};
				} catch (final HttpException e) {
					answer = new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					};
				}
				new Handler(Looper.getMainLooper()).post(answer);
			}
		}, "HttpUtils");
		thread.setDaemon(true);
		thread.start();
	}

	public ResponseStream sendSync(HttpMethod method, String url) throws HttpException {
		return new ResponseStream(request(method, url, null));
	}

	private String request(HttpMethod method, String url, RequestParams params) throws HttpException {
		boolean get = method == HttpMethod.GET;
		if (get && cacheExpiry > 0) {
			Object[] entry = cache.get(url);
			if (entry != null && (Long) entry[0] > System.currentTimeMillis()) {
				return (String) entry[1];
			}
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method.name());
			if (!get && params != null) {
				byte[] data = params.getBody().getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				// In this stub the status code shows only in the message text; the xUtils
				// HttpException also carries it as its exception code.
				throw new HttpException(code + " " + conn.getResponseMessage(), null);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				bytes.write(buf, 0, n);
			}
			in.close();
			String body = bytes.toString("UTF-8");
			if (get && cacheExpiry > 0) {
				cache.put(url, new Object[] { System.currentTimeMillis() + cacheExpiry, body });
			}
			return body;
		} catch (IOException e) {
			throw new HttpException(String.valueOf(e.getMessage()), e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
