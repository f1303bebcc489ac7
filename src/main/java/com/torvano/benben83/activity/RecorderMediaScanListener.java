/*
 * Registers the recorded video with the system media scanner. Once the connection is up, it scans
 * activity.videoPath as video. When the scan completes, it disconnects, dismisses the progress
 * dialog, returns the content uri as the "uri" extra with RESULT_OK and finishes.
 */
package com.torvano.benben83.activity;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.easemob.util.EMLog;

class RecorderMediaScanListener implements MediaScannerConnection.MediaScannerConnectionClient {

	final RecorderVideoActivity activity;

	RecorderMediaScanListener(RecorderVideoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		EMLog.d("RecorderVideoActivity", "scanner completed");
		activity.mediaScanner.disconnect();
		activity.progressDialog.dismiss();
		activity.setResult(Activity.RESULT_OK, activity.getIntent().putExtra("uri", uri));
		activity.finish();
	}

	@Override
	public void onMediaScannerConnected() {
		activity.mediaScanner.scanFile(activity.videoPath, "video/*");
	}
}
