package com.torvano.benben83.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvano.benben83.R;
import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.util.AppUtils;

/**
 * 微商城
 */
@SuppressLint("SetJavaScriptEnabled")
public class MicroMallActivity extends BaseActivity {

	WebView webView;
	ProgressBar progressBar;

	private String mallUrl = "http://203.0.113.10/wap/index.html?storeid=";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_micro_mall);
		findViewById(R.id.ll_header_view_with_back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.header_Title)).setText("商城");
		progressBar = (ProgressBar) findViewById(R.id.microMall_loading);
		webView = (WebView) findViewById(R.id.microMall_webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		if (!AppUtils.isNetworkAvailable(this)) {
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			AppUtils.showToast(this, "请检查网络连接");
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
			}
		});
		webView.loadUrl(mallUrl + BenBenApplication.getInstance().storeId);
	}

	// 网页能后退时先后退,否则关闭页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
