/*
 * Receives the registration result string in msg.obj and dismisses the progress dialog if it is
 * still showing. It logs the string and passes it to showResult only when the string is non-empty.
 */
package com.torvano.benben83.activity;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torvano.benben83.util.AppUtils;

class RegisterResultHandler extends Handler{
	
	final RegisterActivity activity;

	RegisterResultHandler(RegisterActivity activity) {
		this.activity = activity;
	}
	
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		String resultStr = (String) msg.obj;
		if(activity.progressDialog.isShowing())
			activity.progressDialog.dismiss();
		AppUtils.log(resultStr);
		// A null or empty result only closes the dialog, and the user is shown nothing further.
		if(!TextUtils.isEmpty(resultStr)){
			activity.showResult(resultStr);
		}
	}
}
