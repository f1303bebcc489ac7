/*
 * Hides the soft keyboard when the groups screen is touched, unless the window's input mode
 * already keeps it hidden or no view has focus.
 */
package com.torvano.benben83.activity;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * OnTouchListener
 * 
 */
class GroupsTouchListener implements View.OnTouchListener {
	final GroupsActivity activity;

	GroupsTouchListener(GroupsActivity groupsActivity) {
		activity = groupsActivity;
	}

	public boolean onTouch(View v, MotionEvent event) {
		// 隐藏键盘
		if (activity.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (activity.getCurrentFocus() != null)
				activity.inputMethodManager.hideSoftInputFromWindow(
						activity.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Returning false leaves the touch unconsumed, so the view still handles it normally.
		return false;
	}
}
