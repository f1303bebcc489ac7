/*
 * Item-click listener for the address-book list: on a tap, it takes the contact at the tapped row
 * of the activity's sorted list and reads its phone number.
 */
package com.torvano.benben83.activity;

import android.view.View;
import android.widget.AdapterView;


/**
 * 通讯录条目单击点击事件
 *
 */
class AddressBookItemClickListener implements AdapterView.OnItemClickListener {
    /**
	 * 外部类引用
	 */
	final AddressBookActivity activity;

	/**
	 * Keeps the activity so that later clicks can reach its sortedModels list.
	 */
	AddressBookItemClickListener(AddressBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.sortedModels.get(position).getPhoneNumber();// 得到被点击的这条条目的号码
	}
}
