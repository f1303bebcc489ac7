/*
 * On the UI thread, closes the login progress dialog if it is showing and shows a toast saying the
 * chat server login failed.
 */
package com.torvano.benben83.activity;


import com.torvano.benben83.util.AppUtils;

class LoginFailUiRunnable implements Runnable {
	
	final LoginFailRunnable runnable;

	LoginFailUiRunnable(LoginFailRunnable loginFailRunnable) {
		runnable = loginFailRunnable;
	}
	public void run() {
		
		if (runnable.callback.activity.progressDialog.isShowing()) {
			runnable.callback.activity.progressDialog.dismiss();
		}
		AppUtils.showToast(runnable.callback.activity, "登陆聊天服务器失败");
	}
}
