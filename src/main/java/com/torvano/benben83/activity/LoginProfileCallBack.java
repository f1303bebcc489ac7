/*
 * Handles the user profile request made during login. When the server answers "ok", the parsed
 * profile is saved and its avatar downloaded. When it answers with another result, or the request
 * fails, a profile holding only the login username as member name is saved instead.
 */
package com.torvano.benben83.activity;


import com.torvano.benben83.domain.UserProfileBean;
import com.torvano.benben83.util.AppUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class LoginProfileCallBack extends RequestCallBack<String> {
	
	final LoginActivity activity;
	private final String username;

	LoginProfileCallBack(LoginActivity loginActivity, String username) {
		activity = loginActivity;
		this.username = username;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		// Null, empty and the literal text "null" all count as no data; they only produce a toast
		// and no profile is saved.
		if(responseInfo.result!=null && !responseInfo.result.equals("") && !responseInfo.result.equals("null")){
			try {
				JSONObject jsb = new JSONObject(responseInfo.result);
				String result = jsb.getString("result");
				if (result.equals("ok")) {
					UserProfileBean bean = activity.parseUserProfile(responseInfo.result);
					String memberId = bean.getMember_id();
					String avatarName = bean.getMember_avatar();
					activity.downloadAvatar(avatarName);
					
					activity.profileStore.setUserProfile(bean);// 保存用户信息
					activity.profileStore.apply();
				} else {// 初始化userId 使用环信id
					UserProfileBean user = new UserProfileBean();
					user.setMember_name(username);
					activity.profileStore.setUserProfile(user);// 保存用户信息
					activity.profileStore.apply();
				}
			} catch (JSONException e) {
				// Malformed JSON is printed and nothing is saved.
				e.printStackTrace();
			}
		}else{
			AppUtils.showToast(activity, "服务端没有数据返回");
		}
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// Besides the toast, the same fallback profile as in the non-ok branch is saved.
		AppUtils.showToast(activity, "服务器繁忙,请稍候再试!");
		// 初始化userId 使用环信id
		UserProfileBean user = new UserProfileBean();
		user.setMember_name(username);
		activity.profileStore.setUserProfile(user);// 保存用户信息
		activity.profileStore.apply();
	}
}
