/*
 * Grid adapter for the platform page. The item count and images come from the fragment's iconIds
 * array, and labels come from tabLabels at the same index. A cell shows a message badge only at
 * position 2, and only while the fragment's needsRefresh flag is set. Each cell gets a
 * PlatformItemClickListener bound to its position and badge.
 */
package com.torvano.benben83.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvano.benben83.R;

class PlatformGridAdapter extends BaseAdapter{
	final PlatformFragment2 fragment;

	public PlatformGridAdapter(PlatformFragment2 fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		// tabLabels is read with the same positions, so it needs at least as many entries as
		// iconIds.
		return fragment.iconIds.length;
	}

	@Override
	public Object getItem(int position) {
		return fragment.iconIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView,
			 ViewGroup parent) {
		// Recycled cells are reused, so every image, label, badge and listener is set again below.
		if (convertView == null) {
			convertView = fragment.getActivity().getLayoutInflater()
					.inflate(R.layout.message_bubble, null);
		}
		final ImageView iv = (ImageView) convertView
				.findViewById(R.id.iv_icon);
		final ImageView msgView = (ImageView) convertView
				.findViewById(R.id.circle_msg_counts);
		TextView tv = (TextView) convertView.findViewById(R.id.tv_text);
		iv.setBackgroundDrawable(fragment.getActivity().getResources().getDrawable(fragment.iconIds[position]));
		tv.setText(fragment.tabLabels[position]);
		
		// The badge is hidden explicitly in the else branch, so a recycled cell never keeps a
		// badge from another position.
		if(position == 2 && fragment.needsRefresh){
			msgView.setVisibility(View.VISIBLE);
		}else{
			msgView.setVisibility(View.GONE);
		}
		// A new listener is attached on every bind, so a recycled view opens the action for its
		// current position.
		convertView.setOnClickListener(new PlatformItemClickListener(this,position,msgView));
		return convertView;
	}

}
