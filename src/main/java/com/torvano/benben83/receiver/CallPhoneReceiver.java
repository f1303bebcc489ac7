package com.torvano.benben83.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

/**
 * 电话状态: 回拨通话结束(空闲)后清除通话状态
 */
public class CallPhoneReceiver extends BroadcastReceiver {
	/** 回拨通话进行中 */
	public static boolean callActive = false;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (TelephonyManager.EXTRA_STATE_IDLE.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) {
			callActive = false;
		}
	}
}
