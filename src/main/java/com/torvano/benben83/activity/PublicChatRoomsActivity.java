/*
 * Shows every public chat room from the chat server in a list that narrows as the user types, and
 * opens a room chat when a row is tapped. onCreate wires the list, the query box and the adapter's
 * filter, then calls loadRooms. loadRooms pages through the server on a worker thread and hands
 * the collected rooms to the UI thread. There it re-runs the filter with the current query, so
 * text typed during loading still applies.
 */
package com.torvano.benben83.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatRoom;
import com.easemob.easeui.EaseConstant;
import com.easemob.chat.EMCursorResult;
import com.torvano.benben83.R;
import com.torvano.benben83.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 公开聊天室: 从服务器获取全部聊天室, 可按名称搜索, 点击进入聊天室
 */
public class PublicChatRoomsActivity extends BaseActivity {

	/**
	 * Full fetched set; it is replaced as a whole, and only on the UI thread, at the end of each
	 * load.
	 */
	List<EMChatRoom> rooms = new ArrayList<EMChatRoom>();
	List<EMChatRoom> displayRooms = new ArrayList<EMChatRoom>();
	ChatRoomListAdapter adapter;
	EditText queryText;
	View loadingView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_public_chat_rooms);
		loadingView = findViewById(R.id.loading);
		ListView listView = (ListView) findViewById(R.id.list);
		adapter = new ChatRoomListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The room id is sent as the "userId" extra together with the chat-room type, so
				// ChatActivity opens the room rather than a one-to-one chat.
				startActivity(new Intent(PublicChatRoomsActivity.this, ChatActivity.class).putExtra("chatType", EaseConstant.CHATTYPE_CHATROOM)
						.putExtra("userId", adapter.getItem(position).getId()));
			}
		});
		queryText = (EditText) findViewById(R.id.query);
		queryText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filters on every keystroke, including deletions, so clearing the box brings back
				// the whole list.
				adapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		loadRooms();
	}

	/**
	 * 后台分页获取全部公开聊天室
	 */
	void loadRooms() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<EMChatRoom> result = new ArrayList<EMChatRoom>();
				try {
					String cursor = null;
					// Requests pages of up to 20 and follows the returned cursor until it comes
					// back null; rooms from every page are collected in order.
					do {
						EMCursorResult<EMChatRoom> page = EMChatManager.getInstance().fetchPublicChatRoomsFromServer(20,
								cursor);
						result.addAll(page.getData());
						cursor = page.getCursor();
					} while (cursor != null);
				} catch (Exception e) {
					AppUtils.showToast(PublicChatRoomsActivity.this, getString(R.string.friends_rooms_failed));
				}
				// Posted even after a failure, so the loading view is always hidden and any pages
				// fetched before the exception are still shown.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadingView.setVisibility(View.GONE);
						// Clear-then-add keeps the same list object, so anything holding a
						// reference to rooms sees the new contents.
						rooms.clear();
						rooms.addAll(result);
						adapter.getFilter().filter(queryText.getText());
					}
				});
			}
		}).start();
	}
}
