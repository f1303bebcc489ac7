/*
 * Moves the address-book list to the first contact under the letter touched on the side bar.
 */
package com.torvano.benben83.activity;

import android.annotation.SuppressLint;

import com.torvano.benben83.view.SideBar.OnTouchingLetterChangedListener;

class AddressBookLetterListener implements OnTouchingLetterChangedListener {
    /**
	 * 外部类引用
	 */
	final AddressBookActivity activity;

	AddressBookLetterListener(AddressBookActivity activity) {
		this.activity = activity;
	}

	@SuppressLint("NewApi")
    @Override
	public void onTouchingLetterChanged(String s) {

		// 该字母首次出现的位置
		if (activity.sortModels != null) {
			int position = activity.sectionAdapter.getPositionForSection(s.charAt(0));
			// -1 means no contact falls under that letter, so the list stays where it is.
			if (position != -1) {
				activity.listView.setSelection(position);
			}
		}

	}
}
