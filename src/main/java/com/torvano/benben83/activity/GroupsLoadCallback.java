/*
 * Callback for the asynchronous group fetch; it reports the outcome to the groups activity's
 * handler as message 0 on success or 1 on error, and does not use the fetched list.
 */
package com.torvano.benben83.activity;

import com.easemob.EMValueCallBack;
import com.easemob.chat.EMGroup;

import java.util.List;

class GroupsLoadCallback implements EMValueCallBack {
	
	final GroupsRefreshListener refreshListener;

	GroupsLoadCallback(GroupsRefreshListener groupsRefreshListener) {
		refreshListener = groupsRefreshListener;
	}
	
	public void onSuccess(Object value) {
		// The raw callback delivers an Object, cast here to the group list.
		onGroupsFetched((List<EMGroup>)value);
	}

	public void onGroupsFetched(List<EMGroup> value) {
		refreshListener.activity.handler.sendEmptyMessage(0);
	}

	public void onError(int error, String errorMsg) {
		refreshListener.activity.handler.sendEmptyMessage(1);
	}
}
