/*
 * Finishes an activity on the main thread after five minutes without an onActivity call. The
 * constructor starts the countdown, onActivity restarts it and shutdown cancels it.
 */
package com.torvano.benben83.scan;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫描界面一段时间没有操作(没有扫到东西)就关闭
 */
public final class InactivityTimer {
	/**
	 * 5 × 60 × 1000 = 300000 ms.
	 */
	private static final long INACTIVITY_DELAY = 5 * 60 * 1000L;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Runnable finishRunnable;

	public InactivityTimer(final Activity activity) {
		finishRunnable = new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		};
		onActivity();
	}

	/**
	 * 重新开始计时
	 */
	public void onActivity() {
		// Removing first means repeated calls leave only one pending finish.
		handler.removeCallbacks(finishRunnable);
		handler.postDelayed(finishRunnable, INACTIVITY_DELAY);
	}

	public void shutdown() {
		handler.removeCallbacks(finishRunnable);
	}
}
