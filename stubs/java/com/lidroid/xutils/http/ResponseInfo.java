// Stand-in for xUtils 2 (com.lidroid.xutils.http.ResponseInfo): the answer handed to a RequestCallBack.
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {

	/** 响应内容 (the body decoded as UTF-8) */
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
