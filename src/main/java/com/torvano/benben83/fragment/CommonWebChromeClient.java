/*
 * WebChromeClient for the common fragment's web view. Its alert override returns the default
 * WebChromeClient result unchanged.
 */
package com.torvano.benben83.fragment;

import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class CommonWebChromeClient extends WebChromeClient{
	final CommonFragment fragment;

	CommonWebChromeClient(CommonFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message,
			JsResult result) {
		
		return super.onJsAlert(view, url, message, result);
	}

}
