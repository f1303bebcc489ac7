/*
 * Handles the sign-in eligibility response for the person fragment. Both outcomes first close
 * signDialog if it exists and is showing. An ok result sets pendingFlag, maps the body with Gson
 * and opens SigninActivity with the datas object. A non-ok result, an empty body, bad JSON or a
 * failed request each end in a toast.
 */
package com.torvano.benben83.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.google.gson.Gson;
import com.torvano.benben83.activity.SigninActivity;
import com.torvano.benben83.domain.SigninAuthorityBean;
import com.torvano.benben83.util.AppUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class SigninCallback extends RequestCallBack<String> {
		final PersonFragment fragment;

		SigninCallback(PersonFragment fragment) {
			this.fragment = fragment;
		}
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			AppUtils.log("--11==PersonFragment==签到=="+result);
			
			if(fragment.signDialog != null && fragment.signDialog.isShowing()){
				fragment.signDialog.dismiss();
			}
			
			// Missing, empty or the literal "null" text count as no data and give the no-data
			// toast.
			if(result != null && !result.equals("") && !result.equals("null")){
				try {
					JSONObject jsonObject = new JSONObject(result);
					if(jsonObject.getString("result").equals("ok")){
						
						// The flag is set before the Gson mapping and the activity start.
						fragment.pendingFlag = true;
						
						SigninAuthorityBean bean = new Gson().fromJson(result, SigninAuthorityBean.class);
						Intent intent = new Intent(fragment.getActivity(), SigninActivity.class);
						SigninAuthorityBean.Sigin_Datas signDatas = bean.datas;
						
						AppUtils.log("--11=Sigin==是否有签到权限:"+signDatas.authority);
						
						Bundle bundle = new Bundle();
						// The datas object goes as a Serializable extra under the key sigin_datas,
						// so SigninActivity must read that exact key and the class must stay
						// serializable for this call to compile.
						bundle.putSerializable("sigin_datas", signDatas);//传递用户的签到身份等信息
						intent.putExtras(bundle);
						fragment.startActivity(intent);
					}else{
						String errorText = jsonObject.getJSONObject("datas").getString("errorText");
						AppUtils.showToast(fragment.getActivity(), errorText);
						AppUtils.log("--11=Sigin==是否有签到权限:"+errorText);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					AppUtils.showToast(fragment.getActivity(), "服务器繁忙,请稍候再试");
				}
			}else{
				AppUtils.showToast(fragment.getActivity(), "服务端没有数据");
			}
		}

		@Override
		public void onFailure(HttpException arg0, String arg1) {
			
			if(fragment.signDialog != null && fragment.signDialog.isShowing()){
				fragment.signDialog.dismiss();
			}
			
			AppUtils.showToast(fragment.getActivity(), "服务器繁忙,请稍候再试");
		}
	}
