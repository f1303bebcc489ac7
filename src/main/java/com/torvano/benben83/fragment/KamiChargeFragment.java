/*
 * Recharges the current user's account with a card password. It shows the session username and the
 * nickname from the host activity's intent, and afterTextChanged keeps the trimmed password text
 * in cardPassword. submitRecharge posts that password encrypted with AesCipher, along with the
 * username and store id. The submit listener and the request callback both receive this fragment,
 * which shares with them progressDialog and the submit button's clickability; showResultDialog
 * re-enables a given button when its dialog is confirmed.
 */
package com.torvano.benben83.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torvano.benben83.R;
import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.core.crypto.AesCipher;
import com.torvano.benben83.util.AppUtils;
import com.torvano.benben83.util.UserSession;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

@SuppressLint({ "InflateParams", "NewApi", "ResourceAsColor" })
public class KamiChargeFragment extends Fragment implements TextWatcher{

	private View rootView;
	
	@ViewInject(R.id.tv_username)
	private TextView usernameView;
	
	@ViewInject(R.id.tv_nickname)
	private TextView nicknameView;
	 
	
	@ViewInject(R.id.ed_card_password)
	private EditText cardPasswordInput;
    
	@ViewInject(R.id.btn_submit)
	Button submitButton;
	
	private String username;
	private String nickname;
	
	// Trimmed copy of the password field, updated on every edit; null until the first edit.
	private String cardPassword;
	
	// Not assigned in this class; submitRecharge calls isShowing on it, so it must be set before
	// submitRecharge runs.
	ProgressDialog progressDialog;
     
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_kami_charge, null);
		
		ViewUtils.inject(this, rootView);
		
		username = UserSession.getInstance().getUsername();
		
		
		
		return rootView;
	}
	
    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView();
	}

	
	private void initView() {
		
		// The nickname comes from the host activity's member_nickname extra, not from the session;
		// null or empty shows a blank.
		nickname = getActivity().getIntent().getStringExtra("member_nickname");
    	
    	usernameView.setText(username);
		
		if(nickname != null && !"".equals(nickname)){
			nicknameView.setText(nickname);
		}else{
			nicknameView.setText("");
		}
		
		cardPasswordInput.addTextChangedListener(this);
		submitButton.setOnClickListener(new KamiChargeClickListener(this));
	}

	// With a network, an empty password shows a toast and returns. Otherwise it posts the
	// encrypted password with fixed codes 05 and 02, the username and the store id. The finally
	// block runs on every exit, including the early return: there sent is false, so the dialog is
	// dismissed and the button made clickable.
	protected void submitRecharge() {
		
		
		if(AppUtils.isNetworkAvailable(getActivity())){
			String cardpwd = "";
			boolean sent = false;	//请求已发出时由回调关闭对话框并恢复按钮
	        HttpUtils httpUtils = new HttpUtils(10000);
	        httpUtils.configCurrentHttpCacheExpiry(0);
	        
	        try {
	        	if(cardPassword == null || cardPassword.equals("")){
	        		AppUtils.showToast(getActivity(), "请输入充值卡密码");
	        		
	        		return;
	        	}                
                cardpwd = AesCipher.encrypt(cardPassword);
          
                int storeid = BenBenApplication.getInstance().getStoreId();
                
                RequestParams params = new RequestParams();
                params.addBodyParameter("membername", username);
                params.addBodyParameter("cardpwd", cardpwd);
                params.addBodyParameter("re_mode", "05");
                params.addBodyParameter("re_type", "02");
                params.addBodyParameter("storeid", storeid + "");
                
                httpUtils.send(HttpRequest.HttpMethod.POST, 
                		"http://203.0.113.10/shop/index.php?act=phone_vos&op=pay_card",
                		params,
                		new KamiChargeRequestCallback(this));
                sent = true;
                
            }catch(Exception e) {
            	e.printStackTrace();
            }finally{
            	if(!sent && progressDialog.isShowing()){
    				progressDialog.dismiss();
    			}
            	
            	// setClickable(!sent) gives false once a request is sent and true after an
            	// exception or the empty-password return.
            	submitButton.setClickable(!sent);
            }
		}else{
			AppUtils.showToast(getActivity(), "请检查网络设置");
			submitButton.setClickable(true);
			if(progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
		
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Reads the field and trims it, so a password of only spaces becomes empty and is rejected
		// at submit.
		cardPassword = cardPasswordInput.getText().toString().trim();
	}
	
	// The given button becomes clickable again only when the positive button is pressed; closing
	// the dialog any other way leaves it as it was.
	public void showResultDialog(Context context, String message, final Button button){
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle("充值结果");
        builder.setMessage(message);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				button.setClickable(true);
			}
		});
        
        builder.create().show();
	}

}
