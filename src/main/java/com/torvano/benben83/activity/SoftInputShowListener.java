/*
 * Raises the soft keyboard for a given text field once a dialog on the add-contact screen is
 * shown.
 */
package com.torvano.benben83.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class SoftInputShowListener implements DialogInterface.OnShowListener {
    /**
	 * 外部类引用
	 */
	final AddContactActivity activity;
	private final EditText text;

	SoftInputShowListener(AddContactActivity activity, EditText text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void onShow(DialogInterface dialog) {
		// This runs only after the dialog is on screen, so the field already belongs to a visible
		// window; SHOW_IMPLICIT makes a non-forced request that the system may decline.
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE); 
		imm.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT);
	}
}
