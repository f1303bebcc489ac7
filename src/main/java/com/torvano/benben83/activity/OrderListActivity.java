/*
 * Shows the member's order-list page in a WebView with JavaScript and DOM storage enabled. The
 * store id is appended to the page address. The progress bar hides once a page finishes loading,
 * and the back key steps back through page history before closing the screen.
 */
package com.torvano.benben83.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvano.benben83.R;
import com.torvano.benben83.application.BenBenApplication;

/**
 * 我的订单(网页)
 */
@SuppressLint("SetJavaScriptEnabled")
public class OrderListActivity extends BaseActivity {

	private WebView webView;
	private ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		((TextView) findViewById(R.id.header_Title)).setText("我的订单");
		progressBar = (ProgressBar) findViewById(R.id.orderList_loading);
		webView = (WebView) findViewById(R.id.orderList_webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs after every page load, including later navigation. Once hidden, the bar is
				// never shown again.
				progressBar.setVisibility(View.GONE);
			}
		});
		webView.loadUrl("http://203.0.113.10/wap/tmpl/member/order_list.html?storeid="
				+ BenBenApplication.getInstance().getStoreId());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
