/*
 * Loads phone contacts with a background LoadContactsTask, lists them in a sectioned adapter
 * ordered by CallHelper.COMPARATOR, and lets the SideBar jump between letters. sortModels holds
 * every loaded contact and sortedModels holds the filtered, sorted subset on screen. filterData
 * rebuilds sortedModels from sortModels, so sortModels and sectionAdapter must be set before
 * filterData runs; onCreate sets neither.
 */
package com.torvano.benben83.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.torvano.benben83.R;
import com.torvano.benben83.adapter.ContactSectionAdapter;
import com.torvano.benben83.domain.SortModel;
import com.torvano.benben83.util.CallHelper;
import com.torvano.benben83.view.LoadingView;
import com.torvano.benben83.view.SideBar;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 通讯录界面: 按首字母排序的手机联系人, 点击打开拨号盘
 */
public class AddressBookActivity extends BaseActivity {
	List<SortModel> sortModels;
	List<SortModel> sortedModels;
	Comparator<SortModel> comparator = CallHelper.COMPARATOR;
	ContactSectionAdapter sectionAdapter;
	ListView listView;
	EditText searchInput;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_address_book);
		listView = (ListView) findViewById(R.id.listview);
		searchInput = (EditText) findViewById(R.id.filter_edit);
		// 这里没有下拉刷新
		findViewById(R.id.adressbook_swipe).setEnabled(false);
		((SideBar) findViewById(R.id.sidrbar)).setOnTouchingLetterChangedListener(new AddressBookLetterListener(this));
		new LoadContactsTask(this, (LoadingView) findViewById(R.id.loading)).execute();
	}

	/**
	 * 设置首字母
	 */
	List<SortModel> filledData(List<SortModel> models) {
		return CallHelper.withSortLetters(models);
	}

	/**
	 * 按姓名或号码过滤, 空文本显示全部; sortedModels是列表显示的联系人, 点击按位置取
	 */
	void filterData(String text) {
		sortedModels = CallHelper.filter(sortModels, text);
		// Sorts sortedModels in place after filtering, so rows sharing a first letter sit together
		// under one section.
		Collections.sort(sortedModels, comparator);
		sectionAdapter.updateListView(sortedModels);
	}
}
