/*
 * Handler for the calling screen: a message whose what is 100 closes the activity, and any other
 * code is ignored.
 */
package com.torvano.benben83.activity;

import android.os.Handler;
import android.os.Message;

class CallingHeightHandler extends Handler {
    /**
	 * 外部类引用
	 */
	final CallingHeightActivity activity;

	CallingHeightHandler(CallingHeightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			activity.finish();
			break;
		default:
			break;
		}
	}
}
