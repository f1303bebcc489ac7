/*
 * Long-click listener for notice items. It returns false, so the long press is not consumed.
 */
package com.torvano.benben83.fragment;

import android.view.View;
import android.widget.AdapterView;

class NoticeItemLongClickListener implements AdapterView.OnItemLongClickListener{
	final PlatformFragment2 fragment;

	NoticeItemLongClickListener(PlatformFragment2 fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		return false;
	}

}
