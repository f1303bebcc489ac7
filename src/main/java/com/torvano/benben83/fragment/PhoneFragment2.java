/*
 * Hosts the phone tab. On creation it adds CallRecordsFragment to fragmentContainer and marks its
 * icon as selected. Tab clicks switch between call records and AddressBookFragment2 by hiding and
 * showing them, adding each only the first time, or open DialActivity as a separate screen. Both
 * child fragments are created once per view creation and kept in fields, so switching tabs keeps
 * their state.
 */
package com.torvano.benben83.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvano.benben83.R;
import com.torvano.benben83.activity.DialActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class PhoneFragment2 extends Fragment implements View.OnClickListener {

	@ViewInject(R.id.tab_callRecords)
	private LinearLayout callRecordsTab;
	@ViewInject(R.id.tab_dial)
	private LinearLayout dialTab;
	@ViewInject(R.id.tab_addressBook)
	private LinearLayout addressBookTab;

	@ViewInject(R.id.callrecords_icon)
	private ImageView callRecordsIcon;
	@ViewInject(R.id.dial_icon)
	private ImageView dialIcon;
	@ViewInject(R.id.addressbook_icon)
	private ImageView addressBookIcon;

	private CallRecordsFragment callRecordsFragment;
	private AddressBookFragment2 addressBookFragment;

	public PhoneFragment2() {	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_phone, null);
		ViewUtils.inject(this, view);
		callRecordsTab.setOnClickListener(this);
		dialTab.setOnClickListener(this);
		addressBookTab.setOnClickListener(this);

		callRecordsFragment = new CallRecordsFragment();
		addressBookFragment = new AddressBookFragment2();

		// Call records is the starting tab, so its icon starts selected and its fragment is added
		// at once.
		callRecordsIcon.setSelected(true);
		getActivity().getSupportFragmentManager().beginTransaction()
				.add(R.id.fragmentContainer, callRecordsFragment)
				.show(callRecordsFragment).commit();
		return view;
	}

	@Override
	public void onClick(View v) {

		FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		switch (v.getId()) {
		case R.id.tab_callRecords:
			callRecordsIcon.setSelected(true);
			addressBookIcon.setSelected(false);
			dialIcon.setSelected(false);

			transaction.hide(addressBookFragment);
			// The isAdded check keeps a second add of the same instance out of the transaction;
			// after the first add, only show and hide toggle it.
			if (!callRecordsFragment.isAdded())
				transaction.add(R.id.fragmentContainer, callRecordsFragment);
			transaction.show(callRecordsFragment).commit();
			break;
		// Dial leaves the icon selection unchanged and opens DialActivity with the action-sheet
		// slide animation.
		case R.id.tab_dial:
			transaction.hide(addressBookFragment);
			transaction.hide(callRecordsFragment);
			Activity context = getActivity();
			Intent intent = new Intent(context,DialActivity.class);
			startActivity(intent);
			context.overridePendingTransition(R.anim.actionsheet_dialog_in,R.anim.actionsheet_dialog_out);
			break;

		case R.id.tab_addressBook:
			addressBookIcon.setSelected(true);
			dialIcon.setSelected(false);
			callRecordsIcon.setSelected(false);

			transaction.hide(callRecordsFragment);
			if (!addressBookFragment.isAdded())
				transaction.add(R.id.fragmentContainer, addressBookFragment);
			transaction.show(addressBookFragment).commit();
			break;
		}
	}

}
