/*
 * Records one row's checkbox change in GroupPickAdapter's isCheckedArray. Existing group members
 * are held checked, and in single-choice mode every other row is cleared.
 */
package com.torvano.benben83.activity;

import android.widget.CheckBox;
import android.widget.CompoundButton;

class PickCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	final GroupPickAdapter adapter;
	private final String username;
	private final CheckBox checkBox;
	private final int position;

	PickCheckListener(GroupPickAdapter pickAdapter, String username, CheckBox cb, int pos) {
		adapter = pickAdapter;
		this.username = username;
		this.checkBox = cb;
		this.position = pos;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking an existing member is undone and recorded as checked.
		if (adapter.activity.existMembers.contains(username)) {
			checkBox.setChecked(true);
			isChecked = true;
		}
		adapter.isCheckedArray[position] = isChecked;
		// 如果是单选模式步骤
		if (adapter.activity.isSingleChoice && isChecked) {
			// 去掉其它已经选择的项目
			for (int i = 0; i < adapter.isCheckedArray.length; i++) {
				if (i != position) {
					adapter.isCheckedArray[i] = false;
				}
			}
			// Redraws so that cleared rows show unchecked; e.g. with three rows, checking row 2
			// after row 0 leaves [false, false, true].
			adapter.activity.contactAdapter.notifyDataSetChanged();
		}
	}
}
