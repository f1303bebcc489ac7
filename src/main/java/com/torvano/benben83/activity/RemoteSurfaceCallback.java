/*
 * Passes the remote video surface's width and height to VideoCallActivity's videoHelper every time
 * the surface changes; creation and destruction are ignored.
 */
package com.torvano.benben83.activity;

import android.view.SurfaceHolder;

/**
 * 对方图像：画面大小交给视频通话助手
 */
class RemoteSurfaceCallback implements SurfaceHolder.Callback {
	final VideoCallActivity activity;

	RemoteSurfaceCallback(VideoCallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		activity.videoHelper.setResolution(width, height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
