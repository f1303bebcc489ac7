/*
 * Builds one page of the company display. onCreateView inflates the layout, applies the shared
 * WebView settings through initWebView, attaches this fragment's chrome client and back-key
 * listener, and then loads the page. The page's query carries the ac_id and model arguments and
 * the application's store id. initWebView is static so other fragments can reuse the same settings
 * and loading-indicator handling.
 */
package com.torvano.benben83.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torvano.benben83.R;
import com.torvano.benben83.application.BenBenApplication;

/**
 * 企业展示的一页: 按标题的ac_id和model加载网页
 */
@SuppressLint("SetJavaScriptEnabled")
public class CommonFragment extends Fragment {

	/**
	 * Package-private and assigned only in onCreateView, so it stays null until the view has been
	 * created.
	 */
	WebView webView;

	private String pageUrl = "http://203.0.113.10/wap/tmpl/company.html?ac_id=";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_common, container, false);
		Bundle args = getArguments();
		webView = (WebView) rootView.findViewById(R.id.common_webView);
		initWebView(webView, rootView.findViewById(R.id.commonfragment_loading));
		webView.setWebChromeClient(new CommonWebChromeClient(this));
		webView.setOnKeyListener(new CommonBackKeyDownListener(this));
		// getArguments() must carry ac_id and model; a key that is absent from the bundle is
		// appended as the text "null".
		webView.loadUrl(pageUrl + args.getString("ac_id") + "&model=" + args.getString("model")
				+ "&storeid=" + BenBenApplication.getInstance().storeId);
		return rootView;
	}

	/**
	 * 网页的共同设置(JS, 自适应屏幕), 加载完成后隐藏加载框
	 */
	public static void initWebView(WebView webView, final View loadingView) {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		// Wide viewport together with overview mode scales the page to fit the screen width.
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// The indicator is hidden after every finished load, including redirects and later
				// navigations; nothing in this code shows it again.
				loadingView.setVisibility(View.GONE);
			}
		});
	}
}
