/*
 * Top-up payment screen. It shows the account and amount passed as intent extras. Tapping a
 * payment option posts them with the pay type and store id, then shows the server's verdict in a
 * text view and a toast. pay receives the clicked view and uses its id to pick the payment method.
 */
package com.torvano.benben83.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvano.benben83.R;
import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.util.AppUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import org.json.JSONObject;

/**
 * 在线充值支付: 显示充值账号和面额, 选择支付方式后向服务器发起支付
 */
public class OnlinePayActivity extends BaseActivity {

	private String username;
	private String amount;
	private TextView resultText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_online_pay);
		// Both extras are read as strings and sent unchanged. A missing extra is null and is
		// displayed as the text "null".
		username = getIntent().getStringExtra("username");
		amount = getIntent().getStringExtra("pay_amount");
		((TextView) findViewById(R.id.header_Title)).setText("在线支付");
		((TextView) findViewById(R.id.tv_online_username)).setText("充值账号: " + username);
		((TextView) findViewById(R.id.tv_online_amount)).setText("充值面额: " + amount + "元");
		resultText = (TextView) findViewById(R.id.tv_pay_result);
	}

	/** 微信支付 / 支付宝支付 */
	public void pay(View view) {
		if (!AppUtils.isNetworkAvailable(this)) {
			AppUtils.showToast(this, "请检查网络设置");
			return;
		}
		RequestParams params = new RequestParams();
		params.addBodyParameter("membername", username);
		params.addBodyParameter("amount", amount);
		// Any view other than the WeChat option counts as Alipay.
		params.addBodyParameter("pay_type", view.getId() == R.id.ll_weixinpay ? "weixin" : "alipay");
		params.addBodyParameter("storeid", BenBenApplication.getInstance().getStoreId() + "");
		HttpUtils httpUtils = new HttpUtils(10000);
		// Cache expiry 0 keeps this payment request from being answered with a cached response.
		httpUtils.configCurrentHttpCacheExpiry(0);
		httpUtils.send(HttpMethod.POST, "http://203.0.113.10/shop/index.php?act=phone_vos&op=online_pay", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String message;
						try {
							JSONObject json = new JSONObject(responseInfo.result);
							// Success only when result is "ok"; otherwise the errorText under
							// datas is shown. A missing field or malformed JSON gives the generic
							// data-error message.
							message = "ok".equals(json.getString("result")) ? "充值成功"
									: json.getJSONObject("datas").getString("errorText");
						} catch (Exception e) {
							message = "服务器返回数据异常";
						}
						resultText.setText(message);
						AppUtils.showToast(OnlinePayActivity.this, message);
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A transport failure only shows a toast; the result text keeps its
						// previous content.
						AppUtils.showToast(OnlinePayActivity.this, "服务器繁忙,请稍候再试");
					}
				});
	}
}
