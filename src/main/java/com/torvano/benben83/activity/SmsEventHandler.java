package com.torvano.benben83.activity;

import cn.smssdk.EventHandler;

import java.util.HashMap;

class SmsEventHandler extends EventHandler {
	
	final LoginActivity activity;

	SmsEventHandler(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	@Override
	public void afterEvent(int event, int result, Object data) {
		// -1: the SMS SDK reports the event as completed
		if (result == -1) {
			// data must be a map holding "country" and "phone" strings, or these casts throw.
			HashMap map = (HashMap) data;
			String country = (String) map.get("country");
			String phone = (String) map.get("phone");
			activity.handleSmsResult(country, phone);
		}
	}
}
