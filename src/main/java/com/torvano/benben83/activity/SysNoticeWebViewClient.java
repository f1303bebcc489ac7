/*
 * Web client for the notice page. It hides the activity's progress bar once a page finishes
 * loading and keeps followed links inside the same WebView.
 */
package com.torvano.benben83.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class SysNoticeWebViewClient extends WebViewClient {
	final SysNoticeDetailActivity activity;

	SysNoticeWebViewClient(SysNoticeDetailActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// This runs for every finished load, including pages reached through links.
		activity.progressBar.setVisibility(View.GONE);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return false;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
	}
}
