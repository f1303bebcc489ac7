/*
 * Handles the server's reply to a call request made from the calling screen. A failed request
 * shows a network toast, stops ringback and closes the screen. An "ok" reply starts a repeating
 * wait toast through CallWaitTimerTask, and a known error code shows an alert and stops ringback.
 */
package com.torvano.benben83.activity;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.torvano.benben83.domain.CalllingBackBean;
import com.torvano.benben83.util.AppUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.Timer;

class CallStatusCallback extends RequestCallBack<String> {
    /**
	 * 外部类引用
	 */
	final CallingActivity activity;

	CallStatusCallback(CallingActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onFailure(HttpException exception, String msg) {
		Log.e("'''''''''''''''''", "是岸边");
		AppUtils.showToast(activity.context, "请求失败,请检查您的网络");
		activity.stopRingback();
		activity.finish();
    }

	@Override
	public void onSuccess(ResponseInfo<String> response) {
		String result = response.result;
		Log.e("'''''''''''''", result);
		// An empty or null body is ignored, and the screen and ringback are left as they are.
		if (!TextUtils.isEmpty(result)) {
			Gson gson = new Gson();
			CalllingBackBean back = gson.fromJson(result, CalllingBackBean.class);
			String status = back.a;
			Log.e("result", status);
			if (status.equals("ok")) {
				// The timer is created only once, and not once the user has hung up, so repeated
				// "ok" responses add no tasks. The first toast comes after 1 s, then one every 10 s.
				if (activity.timer == null && !activity.isFinishing()) {
					activity.timer = new Timer();
					CallWaitTimerTask task = new CallWaitTimerTask(this);
					activity.timer.schedule(task, 1000, 10000);
				}
			} else {
				// Codes -1 and -2 show the message text sent by the server, and -11 shows a fixed
				// connection error; any other code is ignored and ringback keeps playing.
				switch (back.b.a) {
				case -1:
					activity.showAlert(back.b.b);
					activity.stopRingback();
					break;

				case -2:
					activity.showAlert(back.b.b);
					activity.stopRingback();
					break;
				case -11:
					activity.showAlert("连接服务器失败，请重试");
					activity.stopRingback();
					break;

				default:
					break;
				}
			}
		}
	}
}
