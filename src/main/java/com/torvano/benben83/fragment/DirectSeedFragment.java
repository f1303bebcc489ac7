/*
 * Shows the live-stream web page. It reuses CommonFragment.initWebView for the shared settings and
 * loading indicator, adds database storage and zoom, installs its own chrome client and back-key
 * listener, and loads the page for the current store id.
 */
package com.torvano.benben83.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.torvano.benben83.R;
import com.torvano.benben83.application.BenBenApplication;

/**
 * 直播页面(好友页的第三个子页)
 */
public class DirectSeedFragment extends Fragment {

	WebView webView;

	private String liveUrl = "http://203.0.113.10/wap/tmpl/live/index.html?storeid=";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_direct_seed, container, false);
		webView = (WebView) rootView.findViewById(R.id.directSeed_webView);
		CommonFragment.initWebView(webView, rootView.findViewById(R.id.directSeedfragment_loading));
		// Applied after initWebView, so these settings add to the shared ones instead of being
		// overwritten by them.
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.setWebChromeClient(new DirectSeedWebChromeClient(this));
		webView.setOnKeyListener(new DirectSeedBackKeyDownListener(this));
		webView.loadUrl(liveUrl + BenBenApplication.getInstance().storeId);
		return rootView;
	}
}
