/*
 * Reads a contact username from a dialog's text field, hands it to the activity and starts a
 * background task, then closes the dialog.
 */
package com.torvano.benben83.activity;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

class AddContactClickListener implements View.OnClickListener {
	final AddContactActivity activity;
	private final EditText input;
	private final AlertDialog dialog;

	AddContactClickListener(AddContactActivity addContactActivity, EditText input, AlertDialog dialog) {
		activity = addContactActivity;
		this.input = input;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {

		// Written before the thread starts, so Thread.start guarantees the task sees this value.
		activity.toAddUsername = input.getText().toString();

		new Thread(new DialogTaskWrapper(this)).start();

		dialog.dismiss();
	}
}
