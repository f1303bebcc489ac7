/*
 * Dialog click handler: it closes the dialog first and then calls sendVideo(null) on the recorder
 * activity, so sending starts after the prompt is gone.
 */
package com.torvano.benben83.activity;

import android.content.DialogInterface;

class RecorderSendVideoDialogListener implements DialogInterface.OnClickListener {

	final RecorderVideoActivity activity;

	RecorderSendVideoDialogListener(RecorderVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.sendVideo(null);
	}
}
