/*
 * Contact list adapter for picking group members. Each row's checkbox state is kept by position in
 * isCheckedArray, and PickCheckListener writes changes back to it. Members already in the group
 * get a gray box and stay checked.
 */
package com.torvano.benben83.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.easeui.adapter.EaseContactAdapter;
import com.easemob.easeui.domain.EaseUser;
import com.torvano.benben83.R;

import java.util.List;

class GroupPickAdapter extends EaseContactAdapter {
	
	final GroupPickContactsActivity activity;
	/**
	 * One flag per contact, sized from the list given to the constructor and indexed by row
	 * position.
	 */
	boolean[] isCheckedArray;

	public GroupPickAdapter(GroupPickContactsActivity groupPickContactsActivity, Context context, int resource, List<EaseUser> objects) {
		super(context, resource, objects);
		activity = groupPickContactsActivity;
		isCheckedArray = new boolean[objects.size()];
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		final String username = getItem(position).getUsername();
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		ImageView avatar = (ImageView) view.findViewById(R.id.avatar);
		TextView tv_name = (TextView) view.findViewById(R.id.name);
		
		if(checkBox != null){
			// 选择框checkbox
			if (activity.existMembers != null && activity.existMembers.contains(username)) {
				checkBox.setButtonDrawable(R.drawable.checkbox_bg_gray_normal_shape);
			} else {
				checkBox.setButtonDrawable(R.drawable.checkbox_bg);
			}
			// The new listener is attached before setChecked runs, so a change fired by setChecked
			// updates this row's slot rather than that of the row a recycled view last showed.
			checkBox.setOnCheckedChangeListener(new PickCheckListener(this, username, checkBox, position));
			
			if (activity.existMembers.contains(username)) {
				checkBox.setChecked(true);
				isCheckedArray[position] = true;
			} else {
				// Without this, a recycled view would keep the previous row's checked state.
				checkBox.setChecked(isCheckedArray[position]);
			}
		}
		
		return view;
	}
}
