/*
 * HTTP callback for the avatar lookup. On failure it toasts a busy-server message. On success it
 * wraps the JSON body in a message with what set to 100 for the activity's handler.
 */
package com.torvano.benben83.activity;

import android.os.Message;

import com.torvano.benben83.util.AppUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class ShowAvatarCallback extends RequestCallBack<String> {
	final ShowAvatarBigImgActivity activity;

	ShowAvatarCallback(ShowAvatarBigImgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		AppUtils.showToast(activity.context, "服务器繁忙,请稍候再试!");
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String jsonStr = responseInfo.result;
		Message msg = Message.obtain();
		msg.what = 100;
		msg.obj = jsonStr;
		// handleMessage is called directly rather than posted, so the JSON parsing and image
		// display run on the thread that delivers this callback.
		activity.handler.handleMessage(msg);
	}
}
