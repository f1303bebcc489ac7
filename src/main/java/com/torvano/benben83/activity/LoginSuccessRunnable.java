/*
 * Posts LoginToastRunnable, which shows the login success toast, onto the login activity's UI
 * thread.
 */
package com.torvano.benben83.activity;

class LoginSuccessRunnable implements Runnable {
	
	final LoginEmCallBack callback;

	LoginSuccessRunnable(LoginEmCallBack loginEmCallBack) {
		callback = loginEmCallBack;
	}
	public void run() {
		callback.activity.runOnUiThread(new LoginToastRunnable(this));
	}
}
