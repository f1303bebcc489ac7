/*
 * Final sign-up step: the phone number verified earlier becomes the username, and the user types a
 * password twice and, where the store asks for one, an inviter. onClick rejects mismatched
 * passwords, builds the form fields and starts a POST through PostGetWebData with this activity's
 * handler. showResult reads the JSON reply, finishing the screen on success and toasting the
 * server's error text otherwise.
 */
package com.torvano.benben83.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import com.torvano.benben83.R;
import com.torvano.benben83.anycntask.PostGetWebData;
import com.torvano.benben83.application.BenBenApplication;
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
 * 注册页面(短信验证之后打开)
 */
public class RegisterActivity extends Activity implements View.OnClickListener {

	private static final String REGISTER_URL = "http://203.0.113.10/mobile/index.php?act=login&op=register";

	private EditText usernameEdit;
	private EditText passwordEdit;
	private EditText confirmEdit;
	private EditText inviterEdit;
	ProgressDialog progressDialog;
	/**
	 * Given to PostGetWebData in onClick; it is built around this activity so the request result
	 * can reach it.
	 */
	private Handler handler = new RegisterResultHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		usernameEdit = (EditText) findViewById(R.id.et_username);
		passwordEdit = (EditText) findViewById(R.id.et_password);
		confirmEdit = (EditText) findViewById(R.id.et_confirm_password);
		inviterEdit = (EditText) findViewById(R.id.et_inviter);
		// The number comes from LoginActivity's static verifiedPhone and is also sent separately
		// as the phone field.
		usernameEdit.setText(LoginActivity.verifiedPhone);
		// 店铺要求填写邀请人时显示邀请人输入框
		if (UserSession.getInstance().isInviterSet()) {
			inviterEdit.setVisibility(View.VISIBLE);
		}
		findViewById(R.id.btn_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String password = passwordEdit.getText().toString().trim();
		// Both values are trimmed before comparing, so "abc " and "abc" count as equal, and the
		// trimmed password is what gets sent.
		if (!password.equals(confirmEdit.getText().toString().trim())) {
			AppUtils.showToast(this, "两次输入的密码不一致");
			return;
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("username", usernameEdit.getText().toString().trim()));
		params.add(new BasicNameValuePair("password", password));
		// The confirmation field repeats the password, since a mismatch has already been rejected
		// above.
		params.add(new BasicNameValuePair("password_confirm", password));
		// Always sent, as an empty string when the inviter box is hidden or left blank.
		params.add(new BasicNameValuePair("inviter", inviterEdit.getText().toString().trim()));
		params.add(new BasicNameValuePair("phone", LoginActivity.verifiedPhone));
		params.add(new BasicNameValuePair("client", "android"));
		// storeId is 0 when the manifest meta-data lookup failed in BenBenApplication.
		params.add(new BasicNameValuePair("storeid", BenBenApplication.getInstance().storeId + ""));
		progressDialog = DialogFactory.showProgressDialog(this, "正在注册...");
		new PostGetWebData(handler, this, params, false).execute(REGISTER_URL, "POST", null);
	}

	void showResult(String result) {
		try {
			JSONObject json = new JSONObject(result);
			// Only a "result" of exactly "ok" counts as success; a reply that is not JSON or has
			// no "datas" object is shown to the user as raw text.
			if ("ok".equals(json.optString("result"))) {
				AppUtils.showToast(this, "注册成功,请登录");
				finish();
			} else {
				AppUtils.showToast(this, json.getJSONObject("datas").optString("errorText"));
			}
		} catch (JSONException e) {
			AppUtils.showToast(this, result);
		}
	}
}
