/*
 * Main-thread handler that passes a JSON string carried in a message's obj to the login activity's
 * handleJsData, then logs it.
 */
package com.torvano.benben83.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torvano.benben83.util.AppUtils;

/**
 * handler
 * 
 */
class LoginHandler extends Handler {
	final LoginActivity activity;

	LoginHandler(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// obj must be a String or null; null or empty text is ignored.
		String jsdata = (String) msg.obj;
		if (!TextUtils.isEmpty(jsdata)) {
			activity.handleJsData(jsdata);
			AppUtils.log("--==LoginActivity==handler==jsdata:"+jsdata);
		}
	}
}
