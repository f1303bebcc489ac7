/*
 * Passes the raw balance response string to the fragment's uiHandler as message 14, where
 * PersonFragmentHandler parses it and fills the balance text; a failed request only shows a busy
 * toast.
 */
package com.torvano.benben83.fragment;

import android.os.Message;

import com.torvano.benben83.util.AppUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class BalanceCallback extends RequestCallBack<String> {
		final PersonFragment fragment;

		BalanceCallback(PersonFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			AppUtils.showToast(fragment.getActivity(),"服务器繁忙,请稍候再试!");
		}

		//获取余额，交给个人中心fragment的handler更新
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String jsString = responseInfo.result;
			AppUtils.log("--11==余额==="+jsString);
			Message message = Message.obtain();
			message.obj = jsString;
			message.what = 14;
			fragment.uiHandler.sendMessage(message);
		}
	}
