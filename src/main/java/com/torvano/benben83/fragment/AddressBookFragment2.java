/*
 * Shows the phone's contacts grouped by first letter, with a search box, a letter side bar and
 * pull-to-refresh. onCreateView wires the views and starts AddressLoadTask. refresh sets
 * reloadRequired and starts the task again. filterContacts switches the adapter between
 * displayList and searchResults. These are package-private fields reachable by the listener and
 * task classes that receive this fragment.
 */
package com.torvano.benben83.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.torvano.benben83.R;
import com.torvano.benben83.adapter.ContactSectionAdapter;
import com.torvano.benben83.domain.SortModel;
import com.torvano.benben83.util.CallHelper;
import com.torvano.benben83.view.LoadingView;
import com.torvano.benben83.view.SideBar;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * 通讯录: 按首字母分组的手机联系人, 可搜索, 字母栏跳转, 下拉刷新
 */
public class AddressBookFragment2 extends Fragment {
	Context context;
	SwipeRefreshLayout refreshLayout;
	boolean reloadRequired = false;
	List<SortModel> contacts;
	List<SortModel> displayList;
	List<SortModel> searchResults = new ArrayList<SortModel>();
	Comparator<SortModel> comparator = CallHelper.COMPARATOR;
	ContactSectionAdapter adapter;
	ListView listView;
	EditText searchEdit;
	private LoadingView loadingView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_address_book, container, false);
		context = getActivity();
		refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.adressbook_swipe);
		listView = (ListView) view.findViewById(R.id.listview);
		searchEdit = (EditText) view.findViewById(R.id.filter_edit);
		loadingView = (LoadingView) view.findViewById(R.id.loading);
		refreshLayout.setOnRefreshListener(new AddressBookRefreshListener(this));
		((SideBar) view.findViewById(R.id.sidrbar)).setOnTouchingLetterChangedListener(new ContactSideBarListener(this));
		// adapter and displayList are never assigned in this class, so filterContacts depends on
		// them being set before any search text arrives.
		new AddressLoadTask(this, loadingView).execute();
		return view;
	}

	/**
	 * 设置首字母
	 */
	List<SortModel> prepareContacts(List<SortModel> contacts) {
		return CallHelper.withSortLetters(contacts);
	}

	/**
	 * 按姓名或号码过滤; 空文本清除搜索结果, 显示全部
	 */
	void filterContacts(String text) {
		// Example: clearing the box empties searchResults and shows displayList again. Typing
		// "abc" replaces searchResults with whatever CallHelper.filter returns for that text.
		if (text.length() == 0) {
			searchResults.clear();
			adapter.updateListView(displayList);
		} else {
			searchResults = CallHelper.filter(displayList, text);
			adapter.updateListView(searchResults);
		}
	}

	/**
	 * 下拉刷新: 重新读取手机通讯录
	 */
	void refresh() {
		reloadRequired = true;
		new AddressLoadTask(this, loadingView).execute();
	}
}
