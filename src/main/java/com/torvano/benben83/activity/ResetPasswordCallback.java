/*
 * HTTP callback for the password reset request. A failure logs a line, prints the stack trace and
 * shows a busy-server toast. A success logs the raw response body and hands it to the activity's
 * handleResponse, which does the parsing.
 */
package com.torvano.benben83.activity;

import android.util.Log;

import com.torvano.benben83.util.AppUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * 重置密码的回调
 *
 */
class ResetPasswordCallback extends RequestCallBack<String> {
	final ResetPasswordActivity activity;

	ResetPasswordCallback(ResetPasswordActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		Log.e("resetpwd", "失败了");
		error.printStackTrace();
		AppUtils.showToast(activity, "服务器繁忙,请稍候再试!");
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String s = responseInfo.result;
		Log.e("---------", s);
		activity.handleResponse(s);
	}
}
