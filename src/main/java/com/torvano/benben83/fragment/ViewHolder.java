/*
 * Holds the icon and label views of one menu row, so MenuAdapter can reuse them without looking
 * them up again.
 */
package com.torvano.benben83.fragment;

import android.widget.ImageView;
import android.widget.TextView;

//菜单项的视图类
	class ViewHolder {
		ImageView icon;//菜单图标
		TextView label;//菜单标签
		final PersonFragment fragment;

		ViewHolder(PersonFragment fragment) {
			this.fragment = fragment;
		}
	}
