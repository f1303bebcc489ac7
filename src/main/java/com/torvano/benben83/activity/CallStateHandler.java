/*
 * Passes SDK call events to a CallActivity on the UI thread. It updates the status text, starts
 * the chronometer and marks NORMAL on ACCEPTED. On DISCONNNECTED it captures the duration and asks
 * onCallDisconnected for the final state and text. After 200 ms it saves the record and closes the
 * page.
 */
package com.torvano.benben83.activity;

import android.os.SystemClock;
import android.view.View;

import com.easemob.chat.EMCallStateChangeListener;
import com.torvano.benben83.R;

/**
 * 语音、视频通话状态监听：接通后计时，断开后保存通话记录并关闭页面
 */
class CallStateHandler implements EMCallStateChangeListener {
	final CallActivity activity;

	CallStateHandler(CallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCallStateChanged(final CallState state, final CallError error) {
		// Views and the activity's call fields are changed only on the UI thread, so each event is
		// posted there.
		activity.runOnUiThread(new Runnable() {
			public void run() {
				switch (state) {
				case CONNECTING:
					activity.statusText.setText(R.string.chat_call_connecting);
					break;
				case CONNECTED:
					activity.statusText.setText(R.string.chat_call_connected);
					break;
				case ACCEPTED:
					if (activity.soundPool != null) {
						activity.soundPool.stop(activity.streamId);
					}
					activity.callTimer.setVisibility(View.VISIBLE);
					activity.callTimer.setBase(SystemClock.elapsedRealtime());
					activity.callTimer.start();
					activity.statusText.setText(R.string.chat_in_the_call);
					// 名称CallState在此指SDK的枚举，页面状态用本包的CallState
					activity.callState = com.torvano.benben83.activity.CallState.NORMAL;
					break;
				case DISCONNNECTED:
					activity.callTimer.stop();
					// Read after stop() so the captured text is the final elapsed time.
					activity.callDuration = activity.callTimer.getText().toString();
					activity.statusText.setText(activity.onCallDisconnected(error));
					// The 200 ms delay keeps the disconnect text on screen briefly before the page
					// closes.
					activity.handler.postDelayed(new Runnable() {
						public void run() {
							// 按返回键结束时已保存过记录
							if (!activity.isFinishing()) {
								activity.saveCallRecord(activity instanceof VideoCallActivity ? 1 : 0);
								activity.finish();
							}
						}
					}, 200);
					break;
				default:
					break;
				}
			}
		});
	}
}
