/*
 * Shows the store's mobile mall page in a WebView, with a header that closes the activity. The
 * WebView gets shared setup from CommonFragment.initWebView, plus database storage and zoom. When
 * offline it prefers cached content, and the back key steps through page history first.
 */
package com.torvano.benben83.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.torvano.benben83.R;
import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.fragment.CommonFragment;
import com.torvano.benben83.util.AppUtils;

/**
 * 微商城
 */
public class MicroMallActivity extends BaseActivity {

	WebView webView;

	/**
	 * The store id is appended when the page loads, so this text ends with the query key.
	 */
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
		webView = (WebView) findViewById(R.id.microMall_webView);
		CommonFragment.initWebView(webView, findViewById(R.id.microMall_loading));
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setSupportZoom(true);
		if (!AppUtils.isNetworkAvailable(this)) {
			// Set only when offline and before loadUrl, so a cached copy is used when one exists.
			// Online loads keep the default cache mode.
			webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
			AppUtils.showToast(this, "请检查网络连接");
		}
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
