/*
 * Chrome client for the notice WebView. Its alert override defers entirely to WebChromeClient, so
 * JavaScript alerts behave as they do with the default client.
 */
package com.torvano.benben83.activity;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class SysNoticeWebChromeClient extends WebChromeClient {

	final SysNoticeDetailActivity activity;

	SysNoticeWebChromeClient(SysNoticeDetailActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		return super.onJsAlert(view, url, message, result);
	}
}
