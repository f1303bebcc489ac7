/*
 * Looks up the location of CallingHeightActivity.callNumber on a worker thread and sends it as
 * msg.obj to the activity's handler. Numbers starting with 0 use the area-code lookup and all
 * others use the mobile lookup. callNumber is static and must be set before the thread starts.
 */
package com.torvano.benben83.activity;

import android.os.Message;

import com.torvano.benben83.util.AppUtils;

/**
 * Looks up the number's location off the UI thread and hands it to the activity's handler.
 */
class HeightCallAddressThread extends Thread {
	final CallingHeightActivity activity;

	HeightCallAddressThread(CallingHeightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		String numberLocation;//归属地
		if (CallingHeightActivity.callNumber.startsWith("0")) {
			numberLocation = AppUtils.getAreaCodeLocation(activity.context, CallingHeightActivity.callNumber);
		} else {
			numberLocation = AppUtils.getMobileLocation(activity.context, CallingHeightActivity.callNumber);
		}
		Message msg = Message.obtain();
		msg.obj = numberLocation;
		activity.handler.sendMessage(msg);
	}
}
