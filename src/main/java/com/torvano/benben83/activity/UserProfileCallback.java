/*
 * Handles the user profile response with fastjson. An "ok" result has datas bound to a
 * UserProfileBean, which is stored on the activity, saved and flushed to the user cache, and sent
 * to the handler with what set to 1. Any other result toasts datas.errorText.
 */
package com.torvano.benben83.activity;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvano.benben83.domain.UserProfileBean;
import com.torvano.benben83.util.AppUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class UserProfileCallback extends RequestCallBack<String> {
	final UserProfileActivity activity;

	UserProfileCallback(UserProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		// A null or empty body is ignored without any message to the user.
		if (responseInfo.result == null || responseInfo.result.equals("")) {
			return;
		}
		JSONObject jsonObj = JSON.parseObject(responseInfo.result);
		String resultStrs = jsonObj.getString("result");
		if (resultStrs.equals("ok")) {
			// datas is serialized back to text and parsed again so fastjson can bind it to the
			// bean class.
			String dataStr = jsonObj.getJSONObject("datas").toJSONString();
			activity.userProfile = JSON.parseObject(dataStr, UserProfileBean.class);
			activity.userCache.saveProfile(activity.userProfile);
			activity.userCache.flush();
			Message msg = Message.obtain();
			msg.obj = activity.userProfile;
			msg.what = 1;
			activity.handler.sendMessage(msg);
		} else {
			String string = jsonObj.getJSONObject("datas").getString("errorText");
			AppUtils.showToast(activity.context, string);
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		AppUtils.showToast(activity.context, "请求失败!");
	}
}
