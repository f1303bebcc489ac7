/*
 * Finishes a background-wall upload request. Both outcomes first dismiss uploadDialog if it is
 * showing. On an ok result, bgWallEdit shows the uploaded bitmap and a success toast follows; any
 * other result shows a failure toast.
 */
package com.torvano.benben83.fragment;

import android.graphics.Bitmap;

import com.torvano.benben83.util.AppUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Completes a background wall upload. bitmap is shown only after the server confirms; memberId is
 * passed to saveBgWall with the fragment's base64 copy.
 */
class PostBgWallCallback extends RequestCallBack<String> {

		final PersonFragment fragment;
		private final Bitmap bitmap;
		private final String memberId;

		PostBgWallCallback (PersonFragment fragment, Bitmap bitmap, String memberId){
			this.fragment = fragment;
			this.bitmap = bitmap;
			this.memberId = memberId;
		}
		
		@Override
		public void onFailure(HttpException arg0, String arg1) {
			AppUtils.showToast(fragment.activity, "服务器繁忙,请稍候再试!");
			if (fragment.uploadDialog.isShowing()) {
				fragment.uploadDialog.dismiss();
			}
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String jsString = responseInfo.result;
			AppUtils.log("--11==postBgWall==jsString:" + jsString);
			if (fragment.uploadDialog.isShowing()) {
				fragment.uploadDialog.dismiss();
			}
			// A missing, empty or "null" body ends silently here, with the dialog already closed
			// and no toast shown.
			if (null != jsString && !jsString.equals("") && !jsString.equals("null")){
				try {
					JSONObject jsonObject = new JSONObject(jsString);
					if (jsonObject.getString("result").equals("ok")) {
						fragment.bgWallEdit.setImageBitmap(bitmap);
						fragment.saveBgWall(memberId, fragment.bgWallBase64);
						AppUtils.showToast(fragment.getActivity(),"修改背景墙成功");
					} else {
						AppUtils.showToast(fragment.getActivity(),"修改背景墙失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					AppUtils.showToast(fragment.getActivity(),"修改背景墙失败");
				}
			}
		}
		
	}
