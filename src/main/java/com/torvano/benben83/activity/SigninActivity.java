/*
 * Shows the member's daily sign-in state and lets them sign in. The rule list, today's state and
 * the count of days already signed arrive as one serialized object in the "sigin_datas" extra, and
 * showSigninState picks the rule line to display from them. Pressing the sign-in button shows a
 * progress dialog and sends a GET whose reply goes to SigninCallback. Pressing the rule area opens
 * a half-screen popup that lists every rule through SigninDaysAdapter.
 */
package com.torvano.benben83.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvano.benben83.BenBenHelper;
import com.torvano.benben83.R;
import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.domain.SigninAuthorityBean.Sigin_Datas;
import com.torvano.benben83.domain.SigninAuthorityBean.Sigin_Datas.Is_sign;
import com.torvano.benben83.util.AppUtils;
import com.torvano.benben83.util.DialogFactory;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.List;

@SuppressLint("NewApi")
public class SigninActivity extends BaseActivity implements View.OnClickListener{
	private Sigin_Datas signinDatas;
	private List<Is_sign> signinRules;  //签到规则
	
	private int storeId;
	private String memberName;
	
	private TextView dayTextView;  //当前签到规则
	Button signinButton;  //签到按钮
	private PopupWindow rulesPopup; //用于显示日期规则表
	ProgressDialog progressDialog; //进度条
	
	/**
	 * Set from the intent data in showSigninState; onClick reads it to refuse a second sign-in
	 * from this screen.
	 */
	boolean signedToday = false;
	
	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_signin);
		memberName = BenBenHelper.getInstance().getCurrentUsername();
		storeId = BenBenApplication.getInstance().storeId;
		initTitleBar();
		initViews();
		showSigninState();
	}


	private void initTitleBar() {
		LinearLayout backgroud = (LinearLayout) findViewById(R.id.mark_titlebar_background);
		backgroud.setVisibility(View.VISIBLE);
		backgroud.setClickable(true);
		backgroud.setOnClickListener(this);
		TextView title_text = (TextView) findViewById(R.id.sign_textview_tab);
		title_text.setText("签到");
	}  //初始化TopBar

	
	private void initViews() {
		dayTextView = (TextView) findViewById(R.id.sign_day_textview);
		
		signinButton = (Button) findViewById(R.id.sign_signin_button);
		
		LinearLayout signinRuleButton = (LinearLayout) findViewById(R.id.sign_rule_layout);
		
		signinButton.setOnClickListener(this);
		signinRuleButton.setOnClickListener(this);
	} //初始化视图控件


	private void showSigninState() {
		// getExtras() is read without a null check, so this screen must be started with the
		// "sigin_datas" extra.
		signinDatas = (Sigin_Datas) getIntent().getExtras().getSerializable("sigin_datas");
		
		signedToday = signinDatas.isSigned;
		signinRules = signinDatas.signRules;
		String oldDays = signinDatas.oldDays;
		AppUtils.logDebug("--11==is_sigin.size():"+signinRules.size()+"==olddays:"+oldDays);
		//没有签到情况下
		if (!signedToday) {
			// A null, empty or literal "null" day count cannot index the rules, so only a toast is
			// shown.
			if (oldDays==null || oldDays.equals("") || oldDays.equals("null")) {
				AppUtils.showToast(this, "服务器返回数据错误");
			}else {
				// oldDays, the days already signed, indexes the next rule: with 7 rules, "2" shows
				// index 2, the third entry; when it equals the rule count, e.g. "7", the cycle
				// starts again at rule 0.
				if (!oldDays.equals(""+signinRules.size())) {
					dayTextView.setText(signinRules.get(Integer.parseInt(oldDays)).description);
				}else if (oldDays.equals(""+signinRules.size())) {
					dayTextView.setText(signinRules.get(0).description);
				}else {
					AppUtils.showToast(this, "服务器返回数据错误");
				}
			}
		}else {  //已经签到情况下
			signinButton.setText("已签到"+"   √");
			if (oldDays==null || oldDays.equals("") || oldDays.equals("null")) {
				AppUtils.showToast(this, "服务器返回数据错误");
			} else {
				// Once signed, the count includes today, so the current rule is one back: "3"
				// shows index 2.
				dayTextView.setText(signinRules.get(Math.abs(Integer.parseInt(oldDays))-1).description);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mark_titlebar_background:
				this.finish();
				break;
			case R.id.sign_signin_button:
				if (signedToday) {
					AppUtils.showToast(this, "今天已签到");
				}else {
					// Kept in a field so requestSignin can dismiss it when there is no network;
					// the field is package-visible, so SigninCallback in this package can reach it
					// as well.
					progressDialog = DialogFactory.showProgressDialog(this, "正在签到中");
					requestSignin();
				}
				break;
			case R.id.sign_rule_layout:
				if (signinRules!=null && signinRules.size()>0) {
					showRulesPopup();
				}else {
					AppUtils.showToast(this, "没有签到规则的数据");
				}
				break;
			}
	}

	protected void requestSignin() {
		String url = "http://203.0.113.10/mobile/index.php?act=login&op=sign_money&signtag=true&storeid="+storeId+"&membername="+memberName;
		if (AppUtils.isNetworkAvailable(this)) {
			// 10000 ms timeout.
			HttpUtils httpUtils = new HttpUtils(10000);
			// Cache expiry 0 stops a repeated request from being answered from the xUtils HTTP
			// cache, so each sign-in goes to the server.
			httpUtils.configCurrentHttpCacheExpiry(0);
			httpUtils.send(HttpMethod.GET,url,new SigninCallback(this));}
		else { 
			if (progressDialog!=null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			AppUtils.showToast(this, "请检查网络连接");
		}
	}
	//显示日期规则表
	private void showRulesPopup() {
		// A new popup is built on every open; width wraps the list and height is half the screen,
		// e.g. 960 px on a 1920 px display.
		rulesPopup = new PopupWindow();
		
		View rulesView = LayoutInflater.from(this).inflate(R.layout.signin_popup, null);  //获取布局视图,初始化视图控件
		rulesPopup.setContentView(rulesView);  //设置PopupWindow的布局
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
	    int screenHeight = wm.getDefaultDisplay().getHeight();
		
		rulesPopup.setWidth(LayoutParams.WRAP_CONTENT);
		rulesPopup.setHeight(screenHeight/2);
		rulesPopup.setFocusable(true);  
		// Outside touches dismiss the popup only because a background drawable is set below.
		rulesPopup.setOutsideTouchable(true);
		
		ColorDrawable dw = new ColorDrawable(Color.WHITE); 
		rulesPopup.setBackgroundDrawable(dw);

		rulesPopup.setAnimationStyle(R.style.mask_in_from_bottom1); //设置动画
		rulesPopup.update();  
		
		ListView listView_rules = (ListView) rulesView.findViewById(R.id.signindays_listview);
		SigninDaysAdapter rulesAdapter = new SigninDaysAdapter(this, this, signinRules);
		listView_rules.setAdapter(rulesAdapter);
		
		// Anchored to the activity's root layout at bottom centre with no offset.
		rulesPopup.showAtLocation((View) findViewById(R.id.sign_background),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
