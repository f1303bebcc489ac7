/*
 * Opens the screen for a tapped row of the groups list: rows 1 and 2 open fixed screens, and the
 * other rows open a group chat for that row's group id.
 */
package com.torvano.benben83.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.easemob.easeui.EaseConstant;

/**
 * OnItemClickListener
 * 
 */
class GroupsItemClickListener implements AdapterView.OnItemClickListener {
	final GroupsActivity activity;

	GroupsItemClickListener(GroupsActivity groupsActivity) {
		activity = groupsActivity;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (position == 1) {// 好友申请
			activity.startActivityForResult(new Intent(activity, 
					NewFriendsMsgActivity.class), 0);
		} else if (position == 2) {// 公开聊天室
			activity.startActivityForResult(new Intent(activity, 
					PublicChatRoomsActivity.class), 0);
		} else {
			Intent intent = new Intent(activity, ChatActivity.class);
			intent.putExtra("chatType", EaseConstant.CHATTYPE_GROUP);
			// Group rows follow three fixed rows, so position 5 opens the group at adapter index
			// 2.
			intent.putExtra("userId", activity.groupAdapter.
					getItem(position - 3).getGroupId());
			activity.startActivityForResult(intent, 0);
		}
	}
}
