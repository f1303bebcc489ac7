/*
 * Looks up where the called number is registered, off the UI thread, and hands the text to the
 * calling screen's handler, which shows it.
 */
package com.torvano.benben83.activity;

import android.os.Message;
import android.util.Log;

import com.torvano.benben83.util.AppUtils;

class CallAddressThread extends Thread {
    /**
	 * 外部类引用
	 */
	final CallingActivity activity;

	CallAddressThread(CallingActivity activity) {
		this.activity = activity;
	}

	@Override
    public void run() {
    	String numberLocation = null;//归属地
		// A leading 0 marks a number with an area code, which goes to the area-code lookup; any
		// other number goes to the mobile lookup.
		if(CallingActivity.callNumber.startsWith("0")){
			numberLocation = AppUtils.getAreaCodeLocation(activity.context, CallingActivity.callNumber);
    		Log.e("----------numAddress", numberLocation);
    	}else{
    		numberLocation = AppUtils.getMobileLocation(activity.context, CallingActivity.callNumber);
    	}
        // The result travels as msg.obj to CallingHandler, which runs on the thread the handler
        // belongs to.
        Message msg = Message.obtain();
        msg.obj = numberLocation;
        activity.handler.sendMessage(msg);
    }
}
