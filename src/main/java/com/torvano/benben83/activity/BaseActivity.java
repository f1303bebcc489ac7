/*
 * Base of every screen: it stores itself as context, runs xUtils view injection after
 * super.onCreate, and registers with BenBenHelper from onResume until onStop. Removal happens in
 * onStop, not onPause, so a screen only partly covered by a dialog-style activity stays
 * registered.
 */
package com.torvano.benben83.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.lidroid.xutils.ViewUtils;
import com.torvano.benben83.BenBenHelper;

/**
 * 所有界面的基类: 注入视图, 并告诉聊天核心界面是否在前台(只有在后台时才通知新消息)
 */
public class BaseActivity extends FragmentActivity {

	public Activity context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		ViewUtils.inject(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		BenBenHelper.getInstance().addActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		BenBenHelper.getInstance().removeActivity(this);
	}

	/**
	 * 标题栏返回
	 */
	public void back(View view) {
		finish();
	}

	/**
	 * 通话界面: 通话期间保持屏幕常亮
	 */
	public void setupWindow() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * 对话框样式的界面: 去掉标题栏(在setContentView之前调用)
	 */
	public void initWindow() {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}
}
