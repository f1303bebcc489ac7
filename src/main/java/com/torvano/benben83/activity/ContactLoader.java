/*
 * Wraps CallHelper.loadContacts for a stored context, passing null as the second argument.
 */
package com.torvano.benben83.activity;

import android.content.Context;

import com.torvano.benben83.domain.SortModel;
import com.torvano.benben83.util.CallHelper;

import java.util.List;

/**
 * 在后台线程读取手机联系人
 */
class ContactLoader {
	private final Context context;

	ContactLoader(Context context) {
		this.context = context;
	}

	List<SortModel> getContacts() {
		return CallHelper.loadContacts(context, null);
	}
}
