/*
 * Shows the shipping address list page in a WebView for the application's store, with a back
 * button in the title bar and a progress bar made visible at start. The page is loaded with
 * JavaScript and DOM storage on and caching off. The back key first walks back through the
 * WebView's history and only leaves the activity when no earlier page is left.
 */
package com.torvano.benben83.fragment;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvano.benben83.R;
import com.torvano.benben83.activity.BaseActivity;
import com.torvano.benben83.application.BenBenApplication;

/**
 * 收货地址
 */
@SuppressLint("SetJavaScriptEnabled")
public class ShippingAddressActivity extends BaseActivity {

	private WebView webView;
	ProgressBar progressBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shipping_address);

		initViews();

	}

	private void initViews() {
		LinearLayout backLayout = (LinearLayout) findViewById(R.id.back_layout8);
		backLayout.setVisibility(View.VISIBLE);
		backLayout.setClickable(true);
		backLayout.setOnClickListener(new AddressBackClickListener(this));
		TextView tView = (TextView) findViewById(R.id.tv_top_center);
		tView.setText("收货地址");
		progressBar = (ProgressBar) findViewById(R.id.progress_bar);
		progressBar.setVisibility(View.VISIBLE);
		webView = (WebView) findViewById(R.id.webview);
		// The store ID is sent as the storeid query parameter.
		String url = "http://203.0.113.10/wap/tmpl/member/address_list.html?storeid="
				+ BenBenApplication.getInstance().getStoreId();
		webView.loadUrl(url);
		// JavaScript, DOM storage and the web database are enabled for the page, and the lint
		// warning about JavaScript is suppressed on the class.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSupportZoom(true);
		// A wide viewport together with overview mode scales the page to fit the screen width when
		// it loads.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 不缓存
		webView.setWebViewClient(new AddressWebViewClient(this));

		webView.setWebChromeClient(new AddressWebChromeClient(this));

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			// Returning true marks the key as handled, so the activity stays open.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
