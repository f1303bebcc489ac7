/*
 * Filters the activity's chat rooms by text typed into the list and shows the matches. Android's
 * Filter runs performFiltering in the background and publishResults on the UI thread.
 * publishResults replaces the activity's displayRooms with the result and refreshes the adapter.
 */
package com.torvano.benben83.activity;

import android.widget.Filter;

import com.easemob.chat.EMChatRoom;

import java.util.ArrayList;
import java.util.List;

class ChatRoomFilter extends Filter {

	final ChatRoomListAdapter adapter;

	ChatRoomFilter(ChatRoomListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	protected FilterResults performFiltering(CharSequence constraint) {
		FilterResults results = new FilterResults();

		// A null or empty constraint returns the whole rooms list, so clearing the search shows
		// every room again.
		if (constraint == null || constraint.length() == 0) {
			results.values = adapter.activity.rooms;
			results.count = adapter.activity.rooms.size();
		} else {
			List<EMChatRoom> filterList = new ArrayList<EMChatRoom>();
			for (EMChatRoom emChatRoom : adapter.activity.rooms) {
				// Matching is a case-sensitive substring test on the room name: "ab" keeps "lab"
				// but not "Abc".
				if (emChatRoom.getName().contains(constraint)) {
					filterList.add(emChatRoom);
				}
			}

			results.values = filterList;
			results.count = filterList.size();
		}

		return results;
	}

	@Override
	protected void publishResults(CharSequence constraint, FilterResults results) {
		adapter.activity.displayRooms.clear();
		adapter.activity.displayRooms.addAll((List<EMChatRoom>) results.values);
		adapter.notifyDataSetChanged();
	}
}
