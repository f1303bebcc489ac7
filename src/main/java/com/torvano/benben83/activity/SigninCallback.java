/*
 * Handles the daily sign-in response. It logs the body, closes the progress dialog if it is
 * showing, and parses the JSON. An "ok" result marks the button as signed, sets signedToday and
 * toasts the streak from datas.sign_money. Any other result toasts datas.errorText.
 */
package com.torvano.benben83.activity;

import com.torvano.benben83.util.AppUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class SigninCallback extends RequestCallBack<String> {
	final SigninActivity activity;

	SigninCallback(SigninActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String jstring = responseInfo.result;
		AppUtils.log("--11==SigninActivity=go2sign=onSuccess=jstring:"+jstring);
		if(activity.progressDialog != null && activity.progressDialog.isShowing())
			activity.progressDialog.dismiss();
		// A null body, an empty body and the literal text "null" are all treated as no data and
		// get the same toast.
		if(jstring != null && !"".equals(jstring) && !"null".equals(jstring)){
			try {
				JSONObject jobject = new JSONObject(jstring);
				String result = jobject.getString("result");
				if(result.equals("ok")){
					activity.signinButton.setText("已签到   √");
					activity.signedToday = true;
					JSONObject datas = jobject.getJSONObject("datas");
					String sign_money = datas.getString("sign_money");
					// Exactly "+1" has its sign stripped so the toast reads 1 day; any other
					// value, such as "+3", is shown as received.
					if(sign_money.equals("+1")){
						sign_money = sign_money.substring(1);
						AppUtils.showToast(activity, "签到成功,已连续签到" +sign_money+"天");
					}else{
						AppUtils.showToast(activity, "签到成功,已连续签到" +sign_money+"天");
					}
				}else{
					// The button is relabelled as signed in this branch too, but signedToday is
					// left unchanged.
					activity.signinButton.setText("已签到   √");
					JSONObject datas = jobject.getJSONObject("datas");
					String errorText = datas.getString("errorText");
					AppUtils.showToast(activity, errorText);
					AppUtils.log("--11==SigninActivity=go2sign=onSuccess=errorText:"+errorText);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				AppUtils.showToast(activity, "服务器繁忙,请稍候再试");
			}
		}else{
			AppUtils.showToast(activity, "服务端没有数据");
		}
	}
	
	@Override
	public void onFailure(HttpException error, String msg) {
		AppUtils.showToast(activity, "服务器繁忙,请稍候再试");
		if(activity.progressDialog != null && activity.progressDialog.isShowing())
			activity.progressDialog.dismiss();
	}
}
