/*
 * Opens the call screen for an incoming call. A type of "video" picks the video activity; anything
 * else, including a missing type, picks voice. The caller is passed as the username extra.
 */
package com.torvano.benben83.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvano.benben83.activity.VideoCallActivity;
import com.torvano.benben83.activity.VoiceCallActivity;

/**
 * 来电广播：打开视频或语音通话页面
 */
public class CallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 拨打方的用户名和通话类型
		String from = intent.getStringExtra("from");
		String type = intent.getStringExtra("type");
		Class<?> target = "video".equals(type) ? VideoCallActivity.class : VoiceCallActivity.class;
		// NEW_TASK is required because a receiver's context is not an activity.
		context.startActivity(new Intent(context, target).putExtra("username", from)
				.putExtra("isComingCall", true).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}
}
