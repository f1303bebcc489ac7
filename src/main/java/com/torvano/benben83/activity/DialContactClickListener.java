/*
 * Opens the dial screen for a tapped contact and passes tag 2 along with that contact's number and
 * name.
 */
package com.torvano.benben83.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class DialContactClickListener implements AdapterView.OnItemClickListener {
    /**
	 * 外部类引用
	 */
	final LoadContactsTask task;

	DialContactClickListener(LoadContactsTask task) {
		this.task = task;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The row position indexes sortedModels directly, so the list adapter must show that list
		// in the same order.
		Intent intent = new Intent(task.activity, DialActivity.class);
		intent.putExtra("tag", 2);
		intent.putExtra("addressBook_number",
				task.activity.sortedModels.get(position).getPhoneNumber());
		intent.putExtra("addressBook_name",
				task.activity.sortedModels.get(position).getName());
		task.activity.startActivity(intent);
	}
}
