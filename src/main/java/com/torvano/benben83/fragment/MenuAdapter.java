/*
 * List adapter that draws one menu row per entry of the fragment's menuIcons array. Each icon is
 * paired with the menuLabels entry at the same index, so menuLabels must be at least as long as
 * menuIcons. Each row is inflated from the menuitem layout once and then reused through a
 * ViewHolder kept in the view's tag.
 */
package com.torvano.benben83.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvano.benben83.R;

//菜单的适配器
	class MenuAdapter extends BaseAdapter {
		final PersonFragment fragment;

		MenuAdapter(PersonFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public int getCount() {
			return fragment.menuIcons.length;
		}

		@Override
		public Object getItem(int position) {
			return fragment.menuIcons[position];
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressWarnings("deprecation")
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row already carries its holder in the tag, so inflation and view lookups
			// happen only for new rows.
			if (convertView == null) {
				holder = new ViewHolder(fragment);
				convertView = fragment.getActivity().getLayoutInflater().inflate(
						R.layout.menuitem, null);//根据布局文件menuitem.xml生成菜单项的视图

				holder.icon = (ImageView) convertView
						.findViewById(R.id.menuImage);
				holder.label = (TextView) convertView
						.findViewById(R.id.menuLabel);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.icon.setBackgroundDrawable(fragment.getActivity()
					.getResources().getDrawable(fragment.menuIcons[position]));
			holder.label.setText(fragment.menuLabels[position]);
			return convertView;
		}
	}
