// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat): video frames of a call. The stand-in
// takes the remote surface, the resolution and the camera frames without sending them anywhere.
package com.easemob.chat;

import android.view.SurfaceView;

public class EMVideoCallHelper {
	private static final EMVideoCallHelper instance = new EMVideoCallHelper();

	public static EMVideoCallHelper getInstance() {
		return instance;
	}

	public void setSurfaceView(SurfaceView surfaceView) {
	}

	public void setResolution(int width, int height) {
	}

	public void processPreviewData(int height, int width, byte[] data) {
	}
}
