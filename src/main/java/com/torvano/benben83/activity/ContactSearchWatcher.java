/*
 * Filters the address-book list as the user types: each text change passes the whole current
 * search text to the activity's filterData, and the before and after hooks do nothing.
 */
package com.torvano.benben83.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 待搜索
 * 
 *
 */
class ContactSearchWatcher implements TextWatcher {
    /**
	 * 外部类引用
	 */
	final LoadContactsTask task;

	ContactSearchWatcher(LoadContactsTask task) {
		this.task = task;
	}

	@Override
	public void afterTextChanged(Editable editable) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		task.activity.filterData(s.toString());
	}
}
