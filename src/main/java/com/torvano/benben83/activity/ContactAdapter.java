/*
 * Section adapter bound to the DialActivity's searchResults list.
 */
package com.torvano.benben83.activity;

import com.torvano.benben83.adapter.ContactSectionAdapter;

/**
 * 拨号盘的号码匹配联系人列表
 */
class ContactAdapter extends ContactSectionAdapter {

	ContactAdapter(DialActivity activity) {
		super(activity, activity.searchResults);
	}
}
