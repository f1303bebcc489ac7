/*
 * On each broadcast, reads the phone state from the CallingHeightActivity's TelephonyManager. Idle
 * schedules the page to finish, ringing stops the ringback, and off-hook changes nothing.
 */
package com.torvano.benben83.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * 监听电话状态变化
 */
public class HeightCallStateReceiver extends BroadcastReceiver{
	final CallingHeightActivity activity;
	public HeightCallStateReceiver(CallingHeightActivity callingActivity) {
		activity=callingActivity;
	}
	@Override
	public void onReceive(Context context, Intent intent) {;
		switch(activity.telephonyManager.getCallState()){
			case TelephonyManager.CALL_STATE_IDLE://空闲
				activity.scheduleFinish();
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK://摘机（拨号或通话中）
				break;
			case TelephonyManager.CALL_STATE_RINGING://响铃
				activity.stopRingback();
				try {
					DialActivity d=new DialActivity();
					d.finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
		}
	}
}
