/*
 * Posts LoginFailUiRunnable, which handles the login failure, onto the login activity's UI thread.
 */
package com.torvano.benben83.activity;

class LoginFailRunnable implements Runnable {
	
	final LoginEmCallBack callback;

	LoginFailRunnable(LoginEmCallBack loginEmCallBack) {
		callback = loginEmCallBack;
	}
	public void run() {
		callback.activity.runOnUiThread(new LoginFailUiRunnable(this));
	}
}
