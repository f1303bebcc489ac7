/*
 * Loads the user's profile with fastjson. An ok result maps datas into a UserProfileBean, stores
 * it on the fragment and posts it to uiHandler as message 11 for PersonFragmentHandler to show. A
 * non-ok result is only logged, while empty bodies, parse errors and failed requests show a toast.
 */
package com.torvano.benben83.fragment;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.torvano.benben83.domain.UserProfileBean;
import com.torvano.benben83.util.AppUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

class UserProfileCallback extends RequestCallBack<String> {
		final PersonFragment fragment;

		UserProfileCallback(PersonFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String jsString = responseInfo.result;
			// Missing, empty or "null" bodies are treated as no data.
			if(null != jsString && !jsString.equals("") && !jsString.equals("null")){
				try {
					JSONObject msgObject = JSON.parseObject(jsString);
					if(msgObject.getString("result").equals("ok")){
						// userProfile is assigned before posting, so the fragment's field already
						// holds the bean that the handler receives.
						fragment.userProfile = JSON.parseObject(msgObject.getJSONObject("datas").toJSONString(),
									UserProfileBean.class);
						Message message = Message.obtain();
						message.obj = fragment.userProfile;
						message.what = 11;
						fragment.uiHandler.sendMessage(message);
					}else{
						AppUtils.log("--11======initNicknameAndAvatar==="+msgObject.getJSONObject("datas").getString("errorText"));
					}
				} catch (RuntimeException e) {
					// A body that is no JSON, or lacks its fields, is reported instead of crashing.
					e.printStackTrace();
					AppUtils.showToast(fragment.getActivity(), "数据读取异常!");
				}
			}else{
				AppUtils.showToast(fragment.getActivity(), "服务端没有数据返回");
			}
		}
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			AppUtils.showToast(fragment.getActivity(), "请求失败!");
		}
		
	}
