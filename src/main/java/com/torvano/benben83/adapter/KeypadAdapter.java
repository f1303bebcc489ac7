/*
 * Builds dial-pad keys as centered text views, each drawing its key character over the icon at the
 * same index. getItem returns the key string, so a click handler can append it to the number being
 * dialed.
 */
package com.torvano.benben83.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

/**
 * 拨号键盘: 十二个按键, 按键图标上显示按键字符
 */
public class KeypadAdapter extends BaseAdapter {
	/**
	 * Phone-keypad order, read row by row in a three-column grid; icons[i] must be the image for
	 * KEYS[i].
	 */
	private static final String[] KEYS = { "1", "2", "3", "4", "5", "6", "7", "8", "9", "*", "0", "#" };
	private final Context context;
	private final int[] icons;

	public KeypadAdapter(Context context, int[] icons) {
		this.context = context;
		this.icons = icons;
	}

	@Override
	public int getCount() {
		// The count follows icons, so icons must have at most twelve entries: getItem and getView
		// index KEYS with the same position.
		return icons.length;
	}

	@Override
	public Object getItem(int position) {
		return KEYS[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView key = (TextView) convertView;
		if (key == null) {
			key = new TextView(context);
			key.setGravity(Gravity.CENTER);
			key.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			key.setTextColor(0xff333333);
			// A fixed 56 dp row height converted to pixels; at density 2.0 that is 112 px.
			key.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					(int) (56 * context.getResources().getDisplayMetrics().density)));
		}
		key.setBackgroundResource(icons[position]);
		key.setText(KEYS[position]);
		return key;
	}
}
