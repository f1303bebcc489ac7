/*
 * Dialog handler that discards a recording. When videoPath is set and the file exists, it deletes
 * that file, then finishes the recorder activity either way.
 */
package com.torvano.benben83.activity;

import android.content.DialogInterface;

import java.io.File;

class RecorderDiscardDialogListener implements DialogInterface.OnClickListener {

	final RecorderVideoActivity activity;

	RecorderDiscardDialogListener(RecorderVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (activity.videoPath != null) {
			File file = new File(activity.videoPath);
			if (file.exists()) {
				file.delete();
			}
		}
		activity.finish();
	}
}
