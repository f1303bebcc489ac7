/*
 * SMS SDK event handler: when an event completes, it reads the country and phone from the event's
 * data map and passes them to the login activity's handleSmsResult; other results are ignored.
 */
package com.torvano.benben83.activity;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import java.util.HashMap;

class SmsEventHandler extends EventHandler {
	
	final LoginActivity activity;

	SmsEventHandler(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	@Override
	public void afterEvent(int event, int result, Object data) {
		if (result == SMSSDK.RESULT_COMPLETE) {
			HashMap map = (HashMap) data;
			String country = (String) map.get("country");
			String phone = (String) map.get("phone");
			activity.handleSmsResult(country, phone);
		}
	}
}
