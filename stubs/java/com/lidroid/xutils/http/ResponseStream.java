// Stand-in for xUtils 2 (com.lidroid.xutils.http.ResponseStream): the answer of HttpUtils.sendSync.
package com.lidroid.xutils.http;

public final class ResponseStream {

	private final String body;

	public ResponseStream(String body) {
		this.body = body;
	}

	public String readString() {
		return body;
	}
}
