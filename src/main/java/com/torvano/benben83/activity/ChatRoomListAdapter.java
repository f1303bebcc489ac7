/*
 * Shows chat rooms in row_group rows, binding each room's toString to the name view. It uses the
 * activity's displayRooms list itself, not a copy, so ChatRoomFilter can change what is shown.
 */
package com.torvano.benben83.activity;

import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.easemob.chat.EMChatRoom;
import com.torvano.benben83.R;

/**
 * 公开聊天室列表(显示displayRooms), 按名称过滤(ChatRoomFilter)
 */
class ChatRoomListAdapter extends ArrayAdapter<EMChatRoom> {
	final PublicChatRoomsActivity activity;
	private final Filter filter = new ChatRoomFilter(this);

	ChatRoomListAdapter(PublicChatRoomsActivity activity) {
		super(activity, R.layout.row_group, R.id.name, activity.displayRooms);
		this.activity = activity;
	}

	@Override
	public Filter getFilter() {
		return filter;
	}
}
