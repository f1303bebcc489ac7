/*
 * Shows the member favorites web page in a WebView under a header that closes the screen. Network
 * state picks the cache mode before loading. The progress bar is hidden once loading reaches 75
 * percent, or right away when offline. The back key steps through WebView history before leaving
 * the activity.
 */
package com.torvano.benben83.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvano.benben83.R;
import com.torvano.benben83.util.AppUtils;

/**
 * 收藏主页
 */

@SuppressLint("SetJavaScriptEnabled")
public class FavoritesActivity extends BaseActivity {

    private WebView webView;
    ProgressBar progressBar;

    private String favoritesUrl = "http://203.0.113.10/wap/tmpl/member/favorites.html";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_favorites);
        initHeader();
        initWebView();
    }

    private void initHeader() {
        //返回按钮
        LinearLayout headerLayout = (LinearLayout) findViewById(R.id.ll_header_view_with_back);
        headerLayout.setVisibility(View.VISIBLE);
        headerLayout.setClickable(true);
        headerLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        //TextView
        TextView headerView = (TextView) findViewById(R.id.header_Title);
        headerView.setText("我的收藏");
    }

    private void initWebView() {
        progressBar = (ProgressBar) findViewById(R.id.progress_bar_favorites);
        progressBar.setVisibility(View.VISIBLE);

        webView = (WebView) findViewById(R.id.wv_favorites);

        // Script, DOM storage, database and app-cache support are turned on for the loaded page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        //检查网络是否可用
        if (!AppUtils.isNetworkAvailable(this)) {
            // Offline, a cached copy is used when one exists, and the spinner is hidden at once
            // because no progress will arrive.
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
            AppUtils.showToast(this, "请检查网络连接");
            if (progressBar.getVisibility() == View.VISIBLE)
                progressBar.setVisibility(View.GONE);
        } else {
            webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        webView.getSettings().setSupportZoom(true);
        // The wide viewport with overview mode scales the page to fit the screen width.
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setBackgroundColor(Color.TRANSPARENT);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels every navigation the page asks for, so link taps do not
                // load a new URL inside the WebView.
                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar is hidden at 75 percent rather than 100, so it disappears before the
                // page fully finishes.
                if (newProgress >= 75) {
                    progressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        webView.loadUrl(favoritesUrl);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the WebView's own history and exits only when there is nothing
        // left to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
