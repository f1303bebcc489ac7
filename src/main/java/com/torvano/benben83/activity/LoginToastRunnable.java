package com.torvano.benben83.activity;

import android.app.Activity;

import com.torvano.benben83.util.AppUtils;

class LoginToastRunnable implements Runnable {
	
	final LoginSuccessRunnable runnable;

	LoginToastRunnable(LoginSuccessRunnable loginSuccessRunnable) {
		runnable = loginSuccessRunnable;
	}
	/**
	 * Runs on the UI thread through runOnUiThread.
	 */
	public void run() {
		AppUtils.showToast((Activity) runnable.callback.activity, (CharSequence) "登录成功");
	}
}
