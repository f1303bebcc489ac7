// Stand-in for xUtils 2 (com.lidroid.xutils.http.RequestParams): form fields sent as an url-encoded UTF-8 body.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestParams {

	private final StringBuilder body = new StringBuilder();

	/** A null value is sent as an empty one. */
	public void addBodyParameter(String name, String value) {
		try {
			if (body.length() > 0) {
				body.append('&');
			}
			body.append(URLEncoder.encode(name, "UTF-8")).append('=');
			if (value != null) {
				body.append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public String getBody() {
		return body.toString();
	}
}
