/*
 * Shows a system notice page in a WebView under a title bar whose tap closes the screen through
 * SysNoticeCloseListener. The page address comes from the "pic_url" intent extra; the view enables
 * JavaScript, DOM and database storage and zoom, and fits wide pages to the screen width. The
 * progress bar is made visible at start, and page events go to SysNoticeWebViewClient and
 * SysNoticeWebChromeClient, which both receive this activity.
 */
package com.torvano.benben83.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.torvano.benben83.R;
import com.torvano.benben83.util.AppUtils;

@SuppressLint("SetJavaScriptEnabled")
public class SysNoticeDetailActivity extends BaseActivity {
	private WebView webView;
	ProgressBar progressBar;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_system_notice_detail);
		
		initTitleBar();
		progressBar = (ProgressBar) findViewById(R.id.sysnoticedetail_progress_bar);
		// Shown before loading starts; this file never hides it again.
		progressBar.setVisibility(View.VISIBLE);
		initWebView();
	}

	private void initTitleBar() {
		LinearLayout backgroud = (LinearLayout) findViewById(R.id.mark_titlebar_background);
		backgroud.setVisibility(View.VISIBLE);
		backgroud.setClickable(true);
		backgroud.setOnClickListener(new SysNoticeCloseListener(this));
		TextView title_text = (TextView) findViewById(R.id.sign_textview_tab);
		title_text.setText("系统公告");
	}

	private void initWebView() {
		String url = getIntent().getStringExtra("pic_url");
		AppUtils.logDebug("--11==SysNoticeDetailActivity====initView===url:"+url);
		webView = (WebView) findViewById(R.id.web_view);
		webView.loadUrl(url);
		//设置支持JS
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setSupportZoom(true);
		//设置加载进来的页面自适应手机屏幕
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setLoadWithOverviewMode(true);
		// Transparent so the layout behind the WebView shows until the page paints.
		webView.setBackgroundColor(Color.TRANSPARENT);
		
		webView.setWebViewClient(new SysNoticeWebViewClient(this));
		webView.setWebChromeClient(new SysNoticeWebChromeClient(this));
	}

	//网页能后退时先后退,否则关闭页面
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Back first walks the WebView history; only when none is left does it finish the activity,
      // and that event still goes to the superclass.
      if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
      } else {
    	  if (keyCode == KeyEvent.KEYCODE_BACK) this.finish();
          return super.onKeyDown(keyCode, event);
      }
	}

  
	@Override
    protected void onDestroy() {
            // Releases the WebView before the activity is torn down; the null check covers a
            // destroy before initWebView ran.
            if (webView != null) {
                    webView.destroy();
            }
            super.onDestroy();
    }


}
