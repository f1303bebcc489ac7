/*
 * Phone top-up screen with two tabs, card recharge and online recharge, switched by replacing the
 * content of one container. Both fragment instances are created once and reused, and the card tab
 * is shown first.
 */
package com.torvano.benben83.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.torvano.benben83.R;
import com.torvano.benben83.fragment.KamiChargeFragment;
import com.torvano.benben83.fragment.OnlineChargeFragment;

/**
 * 话费充值: 充值卡充值和在线充值两个标签
 */
public class PhoneChargeActivity extends BaseActivity implements View.OnClickListener {

	private Fragment kamiFragment = new KamiChargeFragment();
	private Fragment onlineFragment = new OnlineChargeFragment();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_charge);
		((TextView) findViewById(R.id.header_Title)).setText("话费充值");
		findViewById(R.id.rlLayout_kami).setOnClickListener(this);
		findViewById(R.id.rlLayout_online).setOnClickListener(this);
		showTab(true);
	}

	@Override
	public void onClick(View v) {
		// Any click that is not on the card tab selects the online tab.
		showTab(v.getId() == R.id.rlLayout_kami);
	}

	/**
	 * Moves the underline and swaps the fragment. Clicking the tab already shown still commits a
	 * new replace transaction.
	 */
	private void showTab(boolean kami) {
		findViewById(R.id.underline_kami).setVisibility(kami ? View.VISIBLE : View.INVISIBLE);
		findViewById(R.id.underline_online).setVisibility(kami ? View.INVISIBLE : View.VISIBLE);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.frameLayout_phonecharge, kami ? kamiFragment : onlineFragment).commit();
	}
}
