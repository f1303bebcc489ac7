/*
 * Shows the groups known locally below three header rows and reloads them from EMGroupManager on
 * every resume. The adapter wraps the private groups list itself, so refresh clears and refills
 * that list in place and then notifies; it does not replace the list. Pull-to-refresh, item clicks
 * and touches go to GroupsRefreshListener, GroupsItemClickListener and GroupsTouchListener, and
 * GroupsHandler also receives this activity.
 */
package com.torvano.benben83.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.torvano.benben83.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊列表: 第0行标题, 第1行好友申请, 第2行公开聊天室, 第3行起是群组; 下拉刷新从服务器获取群组
 */
public class GroupsActivity extends BaseActivity {

	SwipeRefreshLayout swipeRefreshLayout;
	Handler handler = new GroupsHandler(this);
	ArrayAdapter<EMGroup> groupAdapter;
	InputMethodManager inputMethodManager;
	ListView listView;
	private List<EMGroup> groups = new ArrayList<EMGroup>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groups);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		swipeRefreshLayout.setColorScheme(R.color.theme_color, R.color.theme_color, R.color.theme_color,
				R.color.theme_color);
		swipeRefreshLayout.setOnRefreshListener(new GroupsRefreshListener(this));
		listView = (ListView) findViewById(R.id.list);
		// The first header is added as not selectable, so it cannot be clicked. Click positions
		// count all three headers, so list position 3 is groups index 0.
		listView.addHeaderView(headerRow(R.string.friends_groups_hint), null, false);
		listView.addHeaderView(headerRow(R.string.friends_new_friends));
		listView.addHeaderView(headerRow(R.string.friends_public_rooms));
		groupAdapter = new ArrayAdapter<EMGroup>(this, R.layout.row_group, R.id.name, groups);
		listView.setAdapter(groupAdapter);
		listView.setOnItemClickListener(new GroupsItemClickListener(this));
		listView.setOnTouchListener(new GroupsTouchListener(this));
	}

	private View headerRow(int textId) {
		// Inflated with the list as parent but not attached, so row_group's layout params apply;
		// addHeaderView does the attaching.
		View row = LayoutInflater.from(this).inflate(R.layout.row_group, listView, false);
		((TextView) row.findViewById(R.id.name)).setText(textId);
		return row;
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * 重新读取本地群组
	 */
	void refresh() {
		groups.clear();
		groups.addAll(EMGroupManager.getInstance().getAllGroups());
		groupAdapter.notifyDataSetChanged();
	}
}
