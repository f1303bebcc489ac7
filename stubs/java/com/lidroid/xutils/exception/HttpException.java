// Stand-in for xUtils 2 (com.lidroid.xutils.exception.HttpException): a failed request (no connection or a non-2xx answer).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}
}
