/*
 * Holds the server's reply to a call-back request: a is the status text and b carries the error
 * code and message.
 */
package com.torvano.benben83.domain;

/**
 * 回拨请求的应答: {"a":"ok"} 或 {"a":"fail","b":{"a":-1,"b":"提示"}}
 */
public class CalllingBackBean {
	/** "ok" 表示已受理 */
	public String a;
	/** 失败时的代码和提示 */
	public Error b;

	public static class Error {
		/** -1, -2: 显示提示; -11: 连接服务器失败 */
		public int a;
		public String b;
	}
}
