/*
 * Dialog click handler that finishes the video recorder activity, ignoring the dialog and the
 * button pressed; it sets no result itself before closing.
 */
package com.torvano.benben83.activity;

import android.content.DialogInterface;

class RecorderCloseDialogListener implements DialogInterface.OnClickListener {

	final RecorderVideoActivity activity;

	RecorderCloseDialogListener(RecorderVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		activity.finish();
	}
}
