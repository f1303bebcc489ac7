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
 * 直播页面(好友页的第三个子页)
 */
@SuppressLint("SetJavaScriptEnabled")
public class DirectSeedFragment extends Fragment {

	WebView webView;
	private View loadingView;

	private String liveUrl = "http://203.0.113.10/wap/tmpl/live/index.html?storeid=";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_direct_seed, container, false);
		loadingView = rootView.findViewById(R.id.directSeedfragment_loading);
		webView = (WebView) rootView.findViewById(R.id.directSeed_webView);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loadingView.setVisibility(View.GONE);
			}
		});
		webView.setWebChromeClient(new DirectSeedWebChromeClient(this));
		webView.setOnKeyListener(new DirectSeedBackKeyDownListener(this));
		webView.loadUrl(liveUrl + BenBenApplication.getInstance().storeId);
		return rootView;
	}
}
