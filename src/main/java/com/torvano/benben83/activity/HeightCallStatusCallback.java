/*
 * A network failure shows a toast, stops the ringback and closes the page. A reply whose a equals
 * "ok" starts at most one repeating Timer on the activity. It shows its first toast after 1 s and
 * another every 10 s until activity.timer is cancelled. Any other reply branches on b.a.
 */
package com.torvano.benben83.activity;

import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torvano.benben83.domain.CalllingBackBean;
import com.torvano.benben83.util.AppUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Handles the call request response: "ok" starts the periodic waiting toasts, while error codes
 * show an alert and stop ringback.
 */
class HeightCallStatusCallback extends RequestCallBack<String> {
	final CallingHeightActivity activity;

	HeightCallStatusCallback(CallingHeightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException exception, String msg) {
		AppUtils.showToast(activity.context, "请求失败,请检查您的网络");
		activity.stopRingback();
		activity.finish();
	}

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		String result = response.result;
		// An empty body is ignored, so the ringback keeps playing and the page stays open.
		if (TextUtils.isEmpty(result)) {
			return;
		}
		CalllingBackBean back = new Gson().fromJson(result, CalllingBackBean.class);
		if (back.a.equals("ok")) {
			// The null check stops repeated ok replies from stacking timers, and isFinishing keeps
			// a closing page from starting one.
			if (activity.timer == null && !activity.isFinishing()) {
				activity.timer = new Timer();
				activity.timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// TimerTask runs on the Timer's own thread, so the toast is posted to the
						// UI thread.
						activity.context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(activity.context, "正在连接服务器中，请耐心等候.......", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}, 1000, 10000);
			}
		} else {
			switch (back.b.a) {
			case -1:
			case -2:
				activity.showAlert(back.b.b);
				activity.stopRingback();
				break;
			case -11:
				activity.showAlert("连接服务器失败，请重试");
				activity.stopRingback();
				break;
			// Any other code is ignored, so the ringback keeps playing.
			default:
				break;
			}
		}
	}
}
