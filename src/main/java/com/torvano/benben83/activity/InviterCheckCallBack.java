/*
 * Handles the server's reply to the inviter check made from the login screen. A reply whose result
 * is "ok" stores its inviterset flag in the user session; any other result shows the server's
 * errorText as a toast. In both cases the registration screen opens afterwards.
 */
package com.torvano.benben83.activity;

import android.content.Intent;
import android.text.TextUtils;

import com.torvano.benben83.util.AppUtils;
import com.torvano.benben83.util.UserSession;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class InviterCheckCallBack extends RequestCallBack<String> {

	final LoginActivity activity;

	InviterCheckCallBack(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// A failed request is only logged, so no screen opens.
		AppUtils.log(msg);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String result = responseInfo.result;
		// An empty reply does nothing.
		if (!TextUtils.isEmpty(result)) {
			try {
				JSONObject jsb = new JSONObject(result);
				String jsresult = jsb.getString("result");
				if ("ok".equals(jsresult)) {
					JSONObject js = jsb.getJSONObject("datas");
					boolean inviterset = js.getBoolean("inviterset");
					UserSession.getInstance().setInviterSet(inviterset);
				} else {
					jsb = jsb.getJSONObject("datas");
					AppUtils.showToast(activity, jsb.getString("errorText"));
				}
				Intent it = new Intent(activity,RegisterActivity.class);
				activity.startActivity(it);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
