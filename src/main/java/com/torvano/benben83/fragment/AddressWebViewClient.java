/*
 * Hides the owning ShippingAddressActivity's progress bar whenever a page in its web view finishes
 * loading.
 */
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
	public void onPageFinished(WebView view, String url) {
		activity.progressBar.setVisibility(View.GONE);
	}
}
