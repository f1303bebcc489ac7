/*
 * Dialog button handler that closes the video recorder activity whichever button was pressed, and
 * leaves any recorded file in place.
 */
package com.torvano.benben83.activity;

import android.content.DialogInterface;

class RecorderCancelDialogListener implements DialogInterface.OnClickListener {

	final RecorderVideoActivity activity;

	RecorderCancelDialogListener(RecorderVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		activity.finish();
	}
}
