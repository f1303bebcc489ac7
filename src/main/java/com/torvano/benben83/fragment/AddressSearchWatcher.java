/*
 * Watches the contact search box. Every text change is passed to the fragment's filterContacts,
 * and once the box is empty the adapter is reset to the full display list.
 */
package com.torvano.benben83.fragment;

import android.text.Editable;
import android.text.TextWatcher;

class AddressSearchWatcher implements TextWatcher{
	final AddressLoadTask task;

	AddressSearchWatcher(AddressLoadTask task) {
		this.task = task;
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
		// 当输入框里面的值为空，更新为原来的列表，否则为过滤数据列表
		task.fragment.filterContacts(arg0.toString());
	}
	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, 
			int arg2, int arg3) {}
	@Override
	public void afterTextChanged(Editable arg0) {
		// This runs after onTextChanged, so an empty box replaces whatever the filter produced
		// with the unfiltered display list.
		if (arg0.length() == 0) {
			task.fragment.adapter.updateListView(task.fragment.displayList);
		}
	}

}
