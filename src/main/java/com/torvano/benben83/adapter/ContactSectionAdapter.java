/*
 * Lists SortModel contacts with name and phone number, showing a letter header above the first row
 * for each sort letter. getView asks getPositionForSection whether the current row is the first
 * with its letter. updateListView swaps in another list, such as search results or the full list.
 * Contacts that share a letter are expected to sit next to each other; if they don't, only the
 * first occurrence gets a header.
 */
package com.torvano.benben83.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvano.benben83.R;
import com.torvano.benben83.domain.SortModel;

import java.util.List;

/**
 * 通讯录区域适配器: 每个首字母的第一个联系人上方显示字母
 */
public class ContactSectionAdapter extends BaseAdapter {
	private final Context context;
	private List<SortModel> list;

	public ContactSectionAdapter(Context context, List<SortModel> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 显示另一个列表(搜索结果或全部)
	 */
	public void updateListView(List<SortModel> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_contact, parent, false);
		}
		SortModel model = list.get(position);
		TextView catalog = (TextView) convertView.findViewById(R.id.catalog);
		String letter = model.getSortLetters();
		// Only the first character counts. Example: letters A, A, B at positions 0 to 2 give
		// headers at 0 (A) and 2 (B), and none at 1.
		if (letter != null && position == getPositionForSection(letter.charAt(0))) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(letter);
		} else {
			// Hidden explicitly so a recycled row never keeps a header from the row it showed
			// before.
			catalog.setVisibility(View.GONE);
		}
		((TextView) convertView.findViewById(R.id.name)).setText(model.getName());
		((TextView) convertView.findViewById(R.id.phoneNumber)).setText(model.getPhoneNumber());
		return convertView;
	}

	/**
	 * 首字母为section的第一个位置, 没有时为-1
	 */
	public int getPositionForSection(int section) {
		// A linear scan on every call; getView calls it for each visible row, so the cost grows
		// with the list length.
		for (int i = 0; i < list.size(); i++) {
			String letter = list.get(i).getSortLetters();
			// Entries with a null letter are skipped; an empty list returns -1 immediately.
			if (letter != null && letter.charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}
