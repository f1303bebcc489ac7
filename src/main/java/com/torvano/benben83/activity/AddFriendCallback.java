/*
 * Fills a nickname view from a profile response. It falls back to the raw username when the
 * request fails, the JSON cannot be parsed, the result is not "ok", data is missing, or the
 * nickname is empty.
 */
package com.torvano.benben83.activity;

import android.text.TextUtils;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.torvano.benben83.domain.FriendsBean;

/**
 * 来电时查询对方资料（add_friend），显示对方昵称
 */
class AddFriendCallback extends RequestCallBack<String> {
	private final TextView nickText;
	private final String username;

	/**
	 * Copies the view and username from the VideoCallActivity at construction, so later changes to
	 * those activity fields are not seen.
	 */
	AddFriendCallback(VideoCallActivity activity) {
		this(activity.nickText, activity.easemobUsername);
	}

	AddFriendCallback(TextView nickText, String username) {
		this.nickText = nickText;
		this.username = username;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String nick = null;
		try {
			FriendsBean friendsBean = new Gson().fromJson(responseInfo.result, FriendsBean.class);
			if (friendsBean != null && "ok".equals(friendsBean.result) && friendsBean.data != null) {
				nick = friendsBean.data.memberNickname;
			}
		} catch (Exception e) {
			// A parse error leaves nick null, so the username is shown below.
			e.printStackTrace();
		}
		nickText.setText(TextUtils.isEmpty(nick) ? username : nick);
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		nickText.setText(username);
	}
}
