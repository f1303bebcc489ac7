/*
 * Runs the local camera for a video call. startCapture opens the front camera and shows its
 * preview on the given surface, and this object then receives every preview frame. A frame goes to
 * the call helper only while sending is true; startCapture, stopCapture and the preview callback
 * share that flag. stopCapture must be called to release the camera.
 */
package com.torvano.benben83.util;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.easemob.chat.EMVideoCallHelper;

import java.io.IOException;

/**
 * 视频通话的本地采集：摄像头预览显示在本人画面上，开始发送后把每帧交给EMVideoCallHelper
 */
public class VideoStreamController implements Camera.PreviewCallback {
	private final EMVideoCallHelper callHelper;
	private final SurfaceHolder holder;
	private Camera camera;
	private boolean sending;

	public VideoStreamController(EMVideoCallHelper callHelper, SurfaceHolder holder) {
		this.callHelper = callHelper;
		this.holder = holder;
	}

	/**
	 * 打开前置摄像头并预览
	 * 
	 * @param send 是否把画面发给对方
	 */
	public void startCapture(boolean send) {
		// The flag is set before the early return, so calling again with an open camera only
		// switches sending on or off.
		sending = send;
		if (camera != null) {
			return;
		}
		int cameraId = 0;
		Camera.CameraInfo info = new Camera.CameraInfo();
		// The loop ends on the last front-facing camera; camera 0 is used when none faces front.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				cameraId = i;
			}
		}
		camera = Camera.open(cameraId);
		try {
			camera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	public void stopCapture() {
		sending = false;
		if (camera != null) {
			// The callback is removed before stop and release, so no frame arrives for a released
			// camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (sending) {
			Camera.Size size = camera.getParameters().getPreviewSize();
			callHelper.processPreviewData(size.height, size.width, data);
		}
	}
}
