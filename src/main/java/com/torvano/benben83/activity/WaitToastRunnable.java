/*
 * Shows a short toast telling the user that the server connection is still pending;
 * CallWaitTimerTask posts it to the UI thread.
 */
package com.torvano.benben83.activity;

import android.widget.Toast;

class WaitToastRunnable implements Runnable {
    /**
	 * 外部类引用
	 */
	final CallWaitTimerTask task;

	WaitToastRunnable(CallWaitTimerTask task) {
		this.task = task;
	}

	@Override
    public void run() {
		Toast.makeText(task.callback.activity.context, "正在连接服务器中，请耐心等候.......", Toast.LENGTH_SHORT).show();
    }
}
