/*
 * Handles the store information reply for the main screen. An "ok" reply is parsed with Gson, and
 * its member and store fields are copied into the user session. The store member is then saved as
 * a chat contact with an avatar address and a display name.
 */
package com.torvano.benben83.activity;

import android.text.TextUtils;

import com.easemob.easeui.domain.EaseUser;
import com.google.gson.Gson;
import com.torvano.benben83.BenBenHelper;
import com.torvano.benben83.domain.StoreBean;
import com.torvano.benben83.util.AppUtils;
import com.torvano.benben83.util.UserSession;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class StoreInfoCallBack extends RequestCallBack<String> {
	
	final MainActivity activity;

	StoreInfoCallBack(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		// A failed request only shows a busy toast and leaves the session unchanged.
		AppUtils.showToast(activity.context, "服务器繁忙,请稍候再试!");
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String result = responseInfo.result;
		Gson gson = new Gson();
		if(!TextUtils.isEmpty(result)){
			try {
				StoreBean storeBean = gson.fromJson(result, StoreBean.class);
				// A missing result or datas object throws before any session field is set, and the
				// catch below only prints it.
				String resultcode = storeBean.result;
				if (resultcode.equals("ok")) {
					int store_level = storeBean.datas.storeLevel;
					String avatar = storeBean.datas.avatar;
					String member_id = storeBean.datas.memberId;
					String member_name = storeBean.datas.memberName;
					String member_phone = storeBean.datas.memberPhone;
					String nick_name = storeBean.datas.nickName;
					UserSession us = UserSession.getInstance();
					us.setAvatar(avatar);
					us.setMemberId(member_id);
					us.setMemberName(member_name);
					us.setMemberPhone(member_phone);
					us.setNickName(nick_name);
					us.setStoreLevel(store_level);
					
					// The contact is keyed by member name, as the chats with the store are.
					EaseUser storeUser = new EaseUser(member_name);
					if (!TextUtils.isEmpty(avatar)) {
						// The avatar value is appended to the server's upload path; an empty value
						// leaves the contact without an avatar.
						storeUser.setAvatar("http://203.0.113.10/data/upload/mobile/useravatar/" + avatar);
					}
					if (!TextUtils.isEmpty(nick_name)) {
						storeUser.setNick(nick_name);
					} else {
						// With no nickname, the member id is shown instead.
						storeUser.setNick(member_id);
					}
					
					BenBenHelper.getInstance().saveContact(storeUser);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
