/*
 * On swipe-to-refresh, asks the chat SDK's group manager to fetch groups from the server, with
 * GroupsLoadCallback reporting the result to the activity.
 */
package com.torvano.benben83.activity;

import android.support.v4.widget.SwipeRefreshLayout;

import com.easemob.chat.EMGroupManager;

/**
 * OnRefreshListener
 * 
 */
class GroupsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

	final GroupsActivity activity;

	GroupsRefreshListener(GroupsActivity groupsActivity) {
		activity = groupsActivity;
	}

	@Override
	public void onRefresh() {
		EMGroupManager.getInstance().asyncGetGroupsFromServer(new GroupsLoadCallback(this));
	}
}
