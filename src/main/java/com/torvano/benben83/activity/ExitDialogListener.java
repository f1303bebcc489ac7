/*
 * Dialog button handler that dismisses the dialog, clears MainActivity's user-removed dialog
 * builder, closes MainActivity and opens the login screen.
 */
package com.torvano.benben83.activity;

import android.content.DialogInterface;
import android.content.Intent;

class ExitDialogListener implements DialogInterface.OnClickListener {

	final MainActivity activity;

	ExitDialogListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.userRemovedBuilder = null;
		activity.finish();
		activity.startActivity(new Intent(activity, LoginActivity.class));
	}
}
