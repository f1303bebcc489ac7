/*
 * Chat SDK callback whose success, progress and error methods all have empty bodies, so the
 * operation it is given to finishes with no visible reaction to its outcome.
 */
package com.torvano.benben83.activity;

import com.easemob.EMCallBack;

class UserProfileSettingCallback implements EMCallBack {

	final UserProfileSettingActivity2 activity;

	UserProfileSettingCallback(UserProfileSettingActivity2 activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess() {

	}

	@Override
	public void onProgress(int progress, String status) {

	}

	@Override
	public void onError(final int code, final String message) {

	}
}
