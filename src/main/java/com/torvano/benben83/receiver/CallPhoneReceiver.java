/*
 * Receiver with an empty onReceive; its only state is the static callActive flag, shared across
 * the whole process.
 */
package com.torvano.benben83.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 电话状态(通话界面的phoneReceiver, 没有注册)
 */
public class CallPhoneReceiver extends BroadcastReceiver {
	/** 回拨通话进行中 */
	public static boolean callActive = false;

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
