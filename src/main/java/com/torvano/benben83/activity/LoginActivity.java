/*
 * Login screen with three flows. Login posts the trimmed username and password, the client type
 * and the store id through GetWebData, which is given LoginHandler to report back. handleJsData
 * parses the reply; on "ok" it shows a progress dialog and starts two requests that run side by
 * side: a member-info HTTP fetch handled by LoginProfileCallBack and a chat-server login handled
 * by LoginEmCallBack. Quick registration opens a dialog whose phone and code are checked by the
 * SMS SDK. handleSmsResult records the verified phone and asks the server whether the store needs
 * an inviter. SMS handlers registered in onCreate are all removed in onDestroy.
 */
package com.torvano.benben83.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSON;
import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.torvano.benben83.R;
import com.torvano.benben83.anycntask.GetWebData;
import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.db.UserProfileStore;
import com.torvano.benben83.domain.UserProfileBean;
import com.torvano.benben83.util.AppUtils;
import com.torvano.benben83.util.DialogFactory;
import com.torvano.benben83.util.UserSession;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录页面: 登录, 忘记密码, 快速注册(短信验证)
 */
public class LoginActivity extends Activity implements View.OnClickListener {

	private static final String LOGIN_URL = "http://203.0.113.10/mobile/index.php?act=login&op=login";
	private static final String INVITER_URL = "http://203.0.113.10/mobile/index.php?act=login&op=get_inviter&storeid=";

	/** 短信验证通过的手机号, 注册页面使用 */
	static String verifiedPhone;

	private EditText usernameEdit;
	EditText passwordEdit;
	String username;
	String password;
	JSONObject loginJson;
	ProgressDialog progressDialog;
	UserProfileStore profileStore;
	/**
	 * Copied once in onCreate from the application object; every request in this screen sends this
	 * value.
	 */
	private int storeId;
	private LoginHandler handler = new LoginHandler(this);
	/**
	 * Set only when the quick-register dialog is built. smsText and the get-code click read their
	 * fields through it, so they cannot run before showSmsDialog.
	 */
	private View smsView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		BenBenApplication.getInstance().addActivity(this);
		storeId = BenBenApplication.getInstance().storeId;
		profileStore = UserProfileStore.getInstance();

		usernameEdit = (EditText) findViewById(R.id.et_username);
		passwordEdit = (EditText) findViewById(R.id.et_password);
		// Prefills the username kept in the session; saveLoginInfo is what writes it there.
		usernameEdit.setText(UserSession.getInstance().getUsername());
		// 用户名改变时清空密码
		usernameEdit.addTextChangedListener(new LoginTextWatcher(this));
		findViewById(R.id.btn_login).setOnClickListener(this);
		findViewById(R.id.tv_forget_pwd).setOnClickListener(this);
		findViewById(R.id.tv_quick_register).setOnClickListener(this);

		SMSSDK.initSDK(this, "", "");
		SMSSDK.registerEventHandler(new SmsEventHandler(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.tv_forget_pwd:
			startActivity(new Intent(this, ResetPasswordActivity.class));
			break;
		case R.id.tv_quick_register:
			showSmsDialog();
			break;
		// This button is in the SMS dialog layout, not the activity layout; showSmsDialog routes
		// its click here. The toast appears as soon as the request is made, not when the code
		// arrives.
		case R.id.btn_get_code:
			SMSSDK.getVerificationCode("86", smsText(R.id.et_sms_phone));
			AppUtils.showToast(this, "验证码已发送");
			break;
		}
	}

	private void login() {
		username = usernameEdit.getText().toString().trim();
		password = passwordEdit.getText().toString().trim();
		// With no network, nothing is sent and no dialog is shown; the username and password
		// fields are still captured above.
		if (!AppUtils.isNetworkAvailable(this)) {
			AppUtils.showToast(this, "当前网络不可用,请检查网络!");
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("client", "android"));
		// Appending an empty string turns the int into its decimal text, e.g. 5 becomes "5".
		params.add(new BasicNameValuePair("storeid", storeId + ""));
		new GetWebData(handler, this, params, false).execute(LOGIN_URL, "POST");
	}

	/**
	 * 服务端登录结果: 成功则登录聊天服务器并获取个人资料
	 */
	void handleJsData(String jsdata) {
		try {
			loginJson = new JSONObject(jsdata);
			// getJSONObject throws when datas is missing, which falls into the catch and shows the
			// server-busy toast. So datas is required even on failure, where it supplies
			// errorText.
			JSONObject datas = loginJson.getJSONObject("datas");
			if (!"ok".equals(loginJson.optString("result"))) {
				AppUtils.showToast(this, datas.optString("errorText"));
				return;
			}
			String nick = datas.optString("member_nickname");
			// Falls back to the login name when the nickname is empty or is the literal text
			// "null". That text is what optString returns for a JSON null, e.g.
			// {"member_nickname":null} gives "null".
			BenBenApplication.currentUserNick = nick.length() > 0 && !"null".equals(nick) ? nick : username;
			// The dialog covers only the second phase, the profile fetch and chat login. It is
			// kept in the field so it can be dismissed later.
			progressDialog = DialogFactory.showProgressDialog(this, "正在登录...");
			// The member-info request and the chat login below are both started without waiting.
			// Their callbacks may finish in either order. The HttpUtils argument is the connection
			// timeout in milliseconds (10 s).
			new HttpUtils(10000).send(HttpMethod.GET,
					"http://203.0.113.10/mobile/index.php?act=chat&op=get_member_info&username=" + username
							+ "&storeid=" + storeId, new LoginProfileCallBack(this, username));
			// The chat account id comes from both the username and storeId via
			// AppUtils.toChatUserId. The same password typed for the web login is reused.
			EMChatManager.getInstance().login(AppUtils.toChatUserId(username, storeId), password,
					new LoginEmCallBack(this));
		} catch (JSONException e) {
			e.printStackTrace();
			AppUtils.showToast(this, "服务器繁忙,请稍候再试!");
		}
	}

	/**
	 * Returns null unless result is "ok". On success the datas object is serialised again and
	 * bound to UserProfileBean.
	 */
	UserProfileBean parseUserProfile(String result) {
		com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(result);
		if ("ok".equals(jsonObject.getString("result"))) {
			return JSON.parseObject(jsonObject.getJSONObject("datas").toJSONString(), UserProfileBean.class);
		}
		return null;
	}

	void downloadAvatar(String avatar) {
		// A null or empty avatar path starts no thread; otherwise the download runs on its own
		// thread.
		if (avatar != null && avatar.length() > 0) {
			new AvatarDownloadThread(this, avatar).start();
		}
	}

	void saveLoginInfo(String username, String password) {
		// Stores the name in the session so that onCreate prefills it next time.
		UserSession.getInstance().setUsername(username);
	}

	private void showSmsDialog() {
		// A fresh view is inflated each time the dialog opens, so the fields start empty and
		// smsView always points to the latest dialog.
		smsView = View.inflate(this, R.layout.dialog_sms_register, null);
		smsView.findViewById(R.id.btn_get_code).setOnClickListener(this);
		new AlertDialog.Builder(this).setTitle("快速注册").setView(smsView)
				.setPositiveButton("提交", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Submits the phone and code typed in the dialog. The outcome arrives
						// later in the registered SmsEventHandler, not here.
						SMSSDK.submitVerificationCode("86", smsText(R.id.et_sms_phone), smsText(R.id.et_sms_code));
					}
				}).setNegativeButton("取消", null).show();
	}

	private String smsText(int id) {
		return ((EditText) smsView.findViewById(id)).getText().toString().trim();
	}

	/**
	 * 短信验证通过(短信SDK线程): 查询店铺是否需要邀请人, 然后打开注册页面
	 */
	void handleSmsResult(String country, String phone) {
		verifiedPhone = phone;
		// storeId is appended as the query value; InviterCheckCallBack decides what happens next.
		new HttpUtils(10000).send(HttpMethod.GET, INVITER_URL + storeId, new InviterCheckCallBack(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes every SMS event handler, matching the registration in onCreate.
		SMSSDK.unregisterAllEventHandler();
	}
}
