/*
 * Receives the number location posted by CallAddressThread, keeps it in the activity's static
 * remark and shows it in the status view.
 */
package com.torvano.benben83.activity;

import android.os.Handler;
import android.os.Message;

class CallingHandler extends Handler {
    /**
	 * 外部类引用
	 */
	final CallingActivity activity;

	CallingHandler(CallingActivity activity) {
		this.activity = activity;
	}

	@Override
    public void handleMessage(Message msg) {
		CallingActivity.remark = (String) msg.obj;
    	activity.statusView.setText(CallingActivity.remark);
    }
}
