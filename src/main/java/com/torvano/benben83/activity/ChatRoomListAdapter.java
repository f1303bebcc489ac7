package com.torvano.benben83.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.easemob.chat.EMChatRoom;
import com.torvano.benben83.R;

/**
 * 公开聊天室列表, 按名称过滤(ChatRoomFilter)
 */
class ChatRoomListAdapter extends BaseAdapter implements Filterable {
	final PublicChatRoomsActivity activity;
	private ChatRoomFilter filter;

	ChatRoomListAdapter(PublicChatRoomsActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.displayRooms.size();
	}

	@Override
	public EMChatRoom getItem(int position) {
		return activity.displayRooms.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.row_group, parent, false);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(getItem(position).getName());
		return convertView;
	}

	@Override
	public Filter getFilter() {
		if (filter == null) {
			filter = new ChatRoomFilter(this);
		}
		return filter;
	}
}
