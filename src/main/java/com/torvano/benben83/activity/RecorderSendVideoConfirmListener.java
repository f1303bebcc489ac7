/*
 * Dialog confirm handler that first dismisses the dialog and then asks the recorder activity to
 * send the video, passing null to sendVideo.
 */
package com.torvano.benben83.activity;

import android.content.DialogInterface;

class RecorderSendVideoConfirmListener implements DialogInterface.OnClickListener {

	final RecorderVideoActivity activity;

	RecorderSendVideoConfirmListener(RecorderVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.sendVideo(null);
	}
}
