/*
 * Resets a password from the login screen's "forgot password" link. onClick posts the number, the
 * new password and the store id with a ten-second timeout, and passes this activity to
 * ResetPasswordCallback. handleResponse reads the JSON reply.
 */
package com.torvano.benben83.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.torvano.benben83.R;
import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码(登录页面的"忘记密码")
 */
public class ResetPasswordActivity extends Activity implements View.OnClickListener {

	private static final String RESET_URL = "http://203.0.113.10/mobile/index.php?act=login&op=reset_password";

	private EditText numberEdit;
	private EditText passwordEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_password);
		numberEdit = (EditText) findViewById(R.id.et_number);
		passwordEdit = (EditText) findViewById(R.id.et_password);
		findViewById(R.id.ll_back).setOnClickListener(this);
		findViewById(R.id.btn_reset).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back view and the reset button have this listener, so any other click is a
		// reset request.
		if (v.getId() == R.id.ll_back) {
			finish();
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("username", numberEdit.getText().toString().trim());
		params.addBodyParameter("password", passwordEdit.getText().toString().trim());
		params.addBodyParameter("storeid", BenBenApplication.getInstance().storeId + "");
		// The HttpUtils constructor argument is the timeout in milliseconds.
		new HttpUtils(10000).send(HttpMethod.POST, RESET_URL, params, new ResetPasswordCallback(this));
	}

	void handleResponse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			// Only "ok" counts as success; unlike registration, an unparsable reply or a missing
			// "datas" object gives a generic busy message, never the raw text.
			if ("ok".equals(json.optString("result"))) {
				AppUtils.showToast(this, "密码重置成功,请重新登录");
				finish();
			} else {
				AppUtils.showToast(this, json.getJSONObject("datas").optString("errorText"));
			}
		} catch (JSONException e) {
			AppUtils.showToast(this, "服务器繁忙,请稍候再试!");
		}
	}
}
