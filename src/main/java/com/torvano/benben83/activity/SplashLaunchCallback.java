/*
 * Handles the launch-screen settings response. An empty or "null" launch_screen clears the cached
 * image name in settings. Otherwise a LaunchImageDownloadThread fetches the image. When the URL
 * differs from the one the activity holds, the file name without its extension and the new URL are
 * written to settings. Network failures are only logged.
 */
package com.torvano.benben83.activity;

import com.torvano.benben83.util.AppUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import org.json.JSONException;
import org.json.JSONObject;

class SplashLaunchCallback extends RequestCallBack<String>{
	final SplashActivity activity;
	
	SplashLaunchCallback(SplashActivity activity){
		this.activity = activity;
	}

	@Override
	public void onFailure(HttpException error, String msg) {
		error.printStackTrace();
		AppUtils.log(msg);
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		String jsonStr = responseInfo.result;
		AppUtils.log("--------获取启动页--------"+jsonStr);
		if(jsonStr != null){
			try {
				JSONObject jsonObject = new JSONObject(jsonStr);
				// datas is read before result is checked, so a response without datas goes to the
				// JSONException catch and no error toast is shown.
				JSONObject datas = jsonObject.getJSONObject("datas");
				String result = jsonObject.getString("result");
				if ("ok".equals(result)) {
					// 返回成功
					// 服务端启动页图片路径
					String launchImageUrl = datas.getString("launch_screen");
					// 如果取出图片是空的,就将本地保存的图片路径filename设为null
					if(launchImageUrl == null || "null".equals(launchImageUrl) || "".equals(launchImageUrl)){
						activity.cachedLaunchImage = null;
						activity.settings.setCachedLaunchImage(activity.cachedLaunchImage);
					}else{
						// 开辟新线程去下载图片
						new LaunchImageDownloadThread(this, launchImageUrl).start();
						// 比较服务端启动页图片路径和本地存储的启动页图片路径
						if(!launchImageUrl.equals(activity.launchImageUrl)){
							//将服务端启动页图片名更新到本地
							int begin = launchImageUrl.lastIndexOf("/");
							// For a URL ending /img/launch01.png, begin is the index of the last
							// slash and end the index of the last dot, so the cached name becomes
							// launch01.
							int end = launchImageUrl.lastIndexOf(".");
							activity.cachedLaunchImage = launchImageUrl.substring(begin + 1, end);
							activity.settings.setCachedLaunchImage(activity.cachedLaunchImage);
							//将服务端启动页图片路径和本地更新
							activity.settings.setLaunchImageUrl(launchImageUrl);
						}
					}
				} else {
					// 返回失败的提示信息
					String errorInfo = datas.getString("errorText");
					AppUtils.showToast(activity, errorInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
