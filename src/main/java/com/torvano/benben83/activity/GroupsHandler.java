/*
 * Main-thread handler for a group list refresh result: it stops the swipe spinner, then reloads
 * the list on message 0 or shows a failure toast on message 1.
 */
package com.torvano.benben83.activity;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.torvano.benben83.R;

/**
 * handler
 * 
 */
class GroupsHandler extends Handler {
	final GroupsActivity activity;

	GroupsHandler(GroupsActivity groupsActivity) {
		activity = groupsActivity;
	}
	public void handleMessage(android.os.Message msg) {
		// The spinner stops for every message, including codes other than 0 and 1.
		activity.swipeRefreshLayout.setRefreshing(false);
		switch (msg.what) {
		case 0:
			activity.refresh();
			break;
		case 1:
			Toast.makeText(activity, R.string.Failed_to_get_group_chat_information, Toast.LENGTH_LONG).show();
			break;
		}
	}
}
