/*
 * Shows the login success toast on the login activity; it runs on the UI thread after
 * LoginSuccessRunnable posts it.
 */
package com.torvano.benben83.activity;


import com.torvano.benben83.util.AppUtils;

class LoginToastRunnable implements Runnable {
	
	final LoginSuccessRunnable runnable;

	LoginToastRunnable(LoginSuccessRunnable loginSuccessRunnable) {
		runnable = loginSuccessRunnable;
	}
	public void run() {
		AppUtils.showToast(runnable.callback.activity, "登录成功");
	}
}
