package com.torvano.benben83.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvano.benben83.R;
import com.torvano.benben83.domain.SortModel;

/**
 * 拨号盘的号码匹配联系人列表
 */
class ContactAdapter extends BaseAdapter {
	private final DialActivity activity;

	ContactAdapter(DialActivity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return activity.searchResults.size();
	}

	@Override
	public Object getItem(int position) {
		return activity.searchResults.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_contact, parent, false);
			convertView.findViewById(R.id.catalog).setVisibility(View.GONE);
		}
		SortModel model = activity.searchResults.get(position);
		((TextView) convertView.findViewById(R.id.name)).setText(model.getName());
		((TextView) convertView.findViewById(R.id.phoneNumber)).setText(model.getPhoneNumber());
		return convertView;
	}
}
