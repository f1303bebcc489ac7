/*
 * Collects an online recharge amount and opens OnlinePayActivity with it and the session username.
 * Preset amount views write their value into the input field. The pay button reads the amount
 * field, not the input text, and that field is never assigned in this class; the
 * OnlineChargeTextWatcher attached to the input receives this fragment.
 */
package com.torvano.benben83.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.torvano.benben83.R;
import com.torvano.benben83.activity.OnlinePayActivity;
import com.torvano.benben83.util.AppUtils;
import com.torvano.benben83.util.UserSession;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

@SuppressLint("InflateParams")
public class OnlineChargeFragment extends Fragment implements
View.OnClickListener{

	@ViewInject(R.id.tv_pay_username)
	private TextView usernameView;
	
	@ViewInject(R.id.tv_pay_nickname)
	private TextView nicknameView;
	
	/**
	 * Package-private, like amount, so helper classes in this package can reach it.
	 */
	@ViewInject(R.id.ed_pay_amount)
	EditText amountInput;
	
	@ViewInject(R.id.tv_amount_10)
	private TextView amount10View;
	
	@ViewInject(R.id.tv_amount_20)
	private TextView amount20View;
	
	@ViewInject(R.id.tv_amount_30)
	private TextView amount30View;
	
	@ViewInject(R.id.tv_amount_50)
	private TextView amount50View;
	
	@ViewInject(R.id.tv_amount_100)
	private TextView amount100View;
	
	@ViewInject(R.id.tv_amount_200)
	private TextView amount200View;
	
	@ViewInject(R.id.tv_amount_300)
	private TextView amount300View;
	
	@ViewInject(R.id.tv_amount_500)
	private TextView amount500View;
	
	@ViewInject(R.id.btn_pay)
	private Button payButton;
	
	private View rootView;
	
	private String username;
	private String nickname;
	
	/**
	 * Not assigned here; the pay button treats null or empty as no amount chosen.
	 */
	String amount;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_online_charge, null);
		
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
    	
    	
    	// The nickname comes from the host activity's member_nickname extra; null or empty shows a
    	// blank.
    	nickname = getActivity().getIntent().getStringExtra("member_nickname");
    	
    	usernameView.setText(username);
		
		if(nickname != null && !"".equals(nickname)){
			nicknameView.setText(nickname);
		}else{
			nicknameView.setText("");
		}
		
		amount10View.setOnClickListener(this);
		amount20View.setOnClickListener(this);
		amount30View.setOnClickListener(this);
		amount50View.setOnClickListener(this);
		amount100View.setOnClickListener(this);
		amount200View.setOnClickListener(this);
		amount300View.setOnClickListener(this);
		amount500View.setOnClickListener(this);
		payButton.setOnClickListener(this);
		
		// The watcher is given this fragment, so text set by the preset views also passes through
		// it.
		amountInput.addTextChangedListener(
				new OnlineChargeTextWatcher(this));
	}

	/**
	 * A preset tap only replaces the input text, so tapping the 50 view puts 50 in the field. The
	 * pay button reads amount, not the field.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_amount_10:
			amountInput.setText("10");
			break;
		case R.id.tv_amount_20:
			amountInput.setText("20");
			break;
		case R.id.tv_amount_30:
			amountInput.setText("30");
			break;
		case R.id.tv_amount_50:
			amountInput.setText("50");
			break;
		case R.id.tv_amount_100:
			amountInput.setText("100");
			break;
		case R.id.tv_amount_200:
			amountInput.setText("200");
			break;
		case R.id.tv_amount_300:
			amountInput.setText("300");
			break;
		case R.id.tv_amount_500:
			amountInput.setText("500");
			break;
			
		case R.id.btn_pay:
			// The intent is built before the check but started only when amount is non-empty;
			// otherwise a toast asks the user to enter or pick an amount.
			Intent intent = new Intent(getActivity(), OnlinePayActivity.class);
			intent.putExtra("username", username);
			if(amount != null && !"".equals(amount)){
				intent.putExtra("pay_amount", amount);
				startActivity(intent);
			}else{
				AppUtils.showToast(getActivity(), "请输入或选择充值面额");
			}
			break;

		default:
			break;
		}
		
	}
	

}
