package com.torvano.benben83.fragment;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AddressWebViewClient extends WebViewClient {
	final ShippingAddressActivity activity;

	AddressWebViewClient(ShippingAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// 链接在当前WebView中打开
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		activity.progressBar.setVisibility(View.GONE);
	}
}
