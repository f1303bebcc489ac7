/*
 * Callback for the chat-server login. On success it stores the session token, sets up the chat
 * helper and conversations, saves the credentials and replaces the login screen with the main
 * screen. On error it shows a failure toast through LoginFailRunnable.
 */
package com.torvano.benben83.activity;

import android.content.Intent;
import android.util.Log;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.torvano.benben83.BenBenHelper;
import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.util.UserSession;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * EMCallBack
 */
class LoginEmCallBack implements EMCallBack {
	
	final LoginActivity activity;

	LoginEmCallBack(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	public void onSuccess() {
		//登陆成功，保存用户名密码
		try {
			// Started first, so the success toast is queued even if parsing below fails.
			new Thread(new LoginSuccessRunnable(this)).start();
			// The token is read from datas.key of the activity's loginJson; if either is missing
			// the catch below runs and the user stays on the login screen.
			JSONObject jsonObj = activity.loginJson.getJSONObject("datas");
			String token = jsonObj.getString("key");
			UserSession.getInstance().setToken(token);
			BenBenHelper.getInstance().setCurrentUsername(activity.username);
			
			BenBenHelper.getInstance().registerGroupAndContactListeners();   
			//获取所有会话，包括陌生人
			EMChatManager.getInstance().loadAllConversations();
			// A failed nickname update is only logged, and login continues.
			if (!EMChatManager.getInstance().updateCurrentUserNick(BenBenApplication.currentUserNick.trim())) {
				Log.e("LoginActivity", "update current user nick fail");
			}
			
			BenBenHelper.getInstance().getSessionState().load();
			if (activity.progressDialog.isShowing()) {
				activity.progressDialog.dismiss();
			}
	
	        activity.saveLoginInfo(activity.username, activity.password);
	
	        Intent intent = new Intent(activity, MainActivity.class);
	        activity.startActivity(intent);
	        // Finishing takes the login screen off the back stack.
	        activity.finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	public void onError(final int code, final String message) {
		Log.d("main", "登陆聊天服务器失败！"+code+message);
		//指定任务在主线程中执行
		new Thread(new LoginFailRunnable(this)).start();
	}

	public void onProgress(int progress, String status) {
		
	}
}
