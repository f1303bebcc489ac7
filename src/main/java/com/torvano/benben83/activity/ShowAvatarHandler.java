/*
 * Parses the avatar lookup JSON delivered under what 100 and shows the image. When result is "ok",
 * it reads datas.member_avatar and appends it to the avatar upload path to form avatarUrl. It then
 * has xUtils BitmapUtils load that URL into avatarImage, caching under a bitmap folder in the
 * app's files directory.
 */
package com.torvano.benben83.activity;

import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.BitmapUtils;

import org.json.JSONException;
import org.json.JSONObject;

class ShowAvatarHandler extends Handler {
	final ShowAvatarBigImgActivity activity;

	ShowAvatarHandler(ShowAvatarBigImgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 100:
			// 返回的是json
			String jsonStr = (String) msg.obj;
			try {
				JSONObject json = new JSONObject(jsonStr);
				String result = json.getString("result");
				if ("ok".equals(result)) {
					JSONObject data = json.getJSONObject("datas");
					activity.memberAvatar = data.getString("member_avatar");
					activity.avatarUrl = "http://203.0.113.10/data/upload/mobile/useravatar/" + activity.memberAvatar;
					String bitmapPath = activity.getApplication().getFilesDir().getAbsolutePath() + "/bitmap";
					BitmapUtils bu = new BitmapUtils(activity.context,
							bitmapPath);
					bu.display(activity.avatarImage,
							activity.avatarUrl);
				}
			} catch (JSONException e) {
				// Malformed JSON or a missing key is only printed, and the avatar view keeps its
				// current image.
				e.printStackTrace();
			}
			break;
		}
	}
}
