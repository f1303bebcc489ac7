// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat): video frames of a call. The stand-in
// keeps the remote surface and takes the camera frames without sending them anywhere.
package com.easemob.chat;

import android.view.SurfaceView;

public class EMVideoCallHelper {
	private static final EMVideoCallHelper instance = new EMVideoCallHelper();
	SurfaceView surfaceView;
	int width = 320;
	int height = 240;

	public static EMVideoCallHelper getInstance() {
		return instance;
	}

	public void setSurfaceView(SurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}

	public void setResolution(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public void processPreviewData(int height, int width, byte[] data) {
	}
}
