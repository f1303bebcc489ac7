/*
 * Waits about two seconds and then opens MainActivity when the chat helper reports a logged-in
 * user, or LoginActivity otherwise. It finishes the splash activity in both cases. The waits use
 * Thread.sleep, so whichever thread runs this task is blocked.
 */
package com.torvano.benben83.activity;

import android.content.Intent;

import com.torvano.benben83.BenBenHelper;

class SplashNavigationTask implements Runnable {

	final SplashActivity activity;

	SplashNavigationTask(SplashActivity activity) {
		this.activity = activity;
	}

	public void run() {
		// 已登录则进入主页面,否则进入登录页面
		if (BenBenHelper.getInstance().isLoggedIn()) {
			// 记录类型启动时间
			long start = System.currentTimeMillis();
			// 可用做统计加载时间或等待图标的显示时间,如果加载时间 2 秒了,那么就不用等待了,直接跳转
			long costTime = System.currentTimeMillis() - start;
			// 判断剩余时间大于0,如果小于1，就不用睡了，应该走了，如果大于0的话就睡觉等待一会，然后走。。。
			if (2000 - costTime > 0) {
				try {
					// costTime is taken right after start, so it is near zero and the pause comes
					// to nearly the full 2000 ms.
					Thread.sleep(2000 - costTime);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// 打开主页面
			activity.startActivity(new Intent(activity, MainActivity.class));
			activity.finish();
		} else {
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			Intent intent = new Intent(activity, LoginActivity.class);
			activity.startActivity(intent);
			activity.finish();
		}
	}
}
