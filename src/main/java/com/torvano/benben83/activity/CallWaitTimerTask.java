/*
 * Timer task that posts the waiting toast to the UI thread on each tick, because the timer runs on
 * its own thread.
 */
package com.torvano.benben83.activity;

import java.util.TimerTask;

class CallWaitTimerTask extends TimerTask {
    /**
	 * 外部类引用
	 */
	final CallStatusCallback callback;

	CallWaitTimerTask(CallStatusCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.activity.context.runOnUiThread(new WaitToastRunnable(this));
	}
}
