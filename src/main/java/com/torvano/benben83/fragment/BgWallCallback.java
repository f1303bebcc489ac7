/*
 * Handles the background-wall lookup response. When result is ok, it reads datas.member_bgwall,
 * builds the full image URL on the fragment, records it in profileCache together with the url
 * given at construction, and asks the fragment to download it. An unusable file name shows the
 * default head drawable instead, and a non-ok result shows datas.errorText in a toast.
 */
package com.torvano.benben83.fragment;

import com.torvano.benben83.R;
import com.torvano.benben83.util.AppUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class BgWallCallback extends RequestCallBack<String> {

		final PersonFragment fragment;
		private final String url;

		BgWallCallback (PersonFragment fragment, String url){
			this.fragment = fragment;
			this.url = url;
		}
		
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			AppUtils.showToast(fragment.activity, "请求失败!");
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String jsonString = responseInfo.result;
			AppUtils.log("--11----initBgWall---4------");
			try {
				// Missing, empty and the literal text "null" all count as no data, so only a real
				// body is parsed.
				if(null != jsonString && !jsonString.equals("") && !jsonString.equals("null")){
					AppUtils.log("--11==initBgWall=="+jsonString);
					JSONObject object = new JSONObject(jsonString);
					if("ok".equals(object.getString("result"))){
						JSONObject datasObject = object.getJSONObject("datas");
						fragment.bgFileName = datasObject.getString("member_bgwall");
						// The same three empty forms apply to the file name, so only a usable name
						// leads to a download.
						if(null != fragment.bgFileName && !"".equals(fragment.bgFileName) && !"null".equals(fragment.bgFileName)){
							fragment.bgWallUrl = "http://203.0.113.10/data/upload/mobile/userbgwall/"+fragment.bgFileName;
							fragment.profileCache.updateLocalBgWall(fragment.bgWallUrl,url);
							AppUtils.log("--11----initBgWall---5------bgWallUrl:"+fragment.bgWallUrl);
							fragment.downloadBgWall(fragment.bgWallUrl);
						}else{
							fragment.bgWallEdit.setImageResource(R.drawable.cricle_default_head);
						}
						
					}else{
						AppUtils.showToast(fragment.getActivity(),object.getJSONObject("datas").getString("errorText"));
						AppUtils.log("--11==========initBgWall=="+object.getJSONObject("datas").getString("errorText"));
					}
				}else{
					AppUtils.showToast(fragment.getActivity(), "没有数据");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				AppUtils.showToast(fragment.getActivity(), "请求失败!");
			}
		}
		
	}
