/*
 * One shared camera for code scanning, created by init and fetched with getInstance. openCamera
 * must come before startPreview, and requestPreviewFrame and requestAutoFocus act only while
 * previewing. Each request delivers exactly one message to its handler and then forgets the
 * handler, so callers re-request for every frame or focus cycle. stopPreview drops pending
 * handlers, and closeCamera releases the camera.
 */
package com.torvano.benben83.camera;

import android.content.Context;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 扫描用的摄像头: 打开/关闭, 预览, 取一帧预览图像, 自动对焦, 取景框
 */
public final class CameraManager {
	/**
	 * Delay in milliseconds before a focus result is delivered, so a caller that refocuses on each
	 * message focuses about every 1.5 seconds.
	 */
	private static final long AUTO_FOCUS_INTERVAL = 1500L;
	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private int previewWidth, previewHeight;
	private boolean previewing;
	private Rect framingRect;
	private Handler previewHandler, autoFocusHandler;
	private int previewMessage, autoFocusMessage;

	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera camera) {
			// The handler is cleared after the first frame, so frames arriving late are ignored
			// until the next request.
			if (previewHandler != null) {
				previewHandler.obtainMessage(previewMessage, previewWidth, previewHeight, data).sendToTarget();
				previewHandler = null;
			}
		}
	};

	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		@Override
		public void onAutoFocus(boolean success, Camera camera) {
			if (autoFocusHandler != null) {
				// obj carries the focus success flag as a Boolean, delivered 1500 ms after
				// focusing ends.
				autoFocusHandler.sendMessageDelayed(autoFocusHandler.obtainMessage(autoFocusMessage, success),
						AUTO_FOCUS_INTERVAL);
				autoFocusHandler = null;
			}
		}
	};

	private CameraManager(Context context) {
		this.context = context;
	}

	public static void init(Context context) {
		// The instance is replaced only when the context differs; the same context keeps the
		// existing instance and any open camera.
		if (cameraManager == null || cameraManager.context != context) {
			cameraManager = new CameraManager(context);
		}
	}

	public static CameraManager getInstance() {
		return cameraManager;
	}

	public void openCamera(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			// Camera.open returns null when the device has no back-facing camera.
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			// The preview size is read once here and sent with every frame as arg1 and arg2.
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewWidth = size.width;
			previewHeight = size.height;
		}
	}

	public void closeCamera() {
		if (camera != null) {
			camera.release();
			camera = null;
			previewing = false;
		}
	}

	/**
	 * 打开的摄像头, 没有打开时为null
	 */
	public Camera getCamera() {
		return camera;
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Clears the one-shot callback before stopping so no frame is delivered after the
			// preview stops.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
		previewHandler = null;
		// Cleared even when no preview was running, so a request made earlier can't deliver later.
		autoFocusHandler = null;
	}

	/**
	 * 下一帧预览图像交给handler: what=message, arg1=宽, arg2=高, obj=YUV数据
	 */
	public void requestPreviewFrame(Handler handler, int message) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = message;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	/**
	 * 对焦完成后(延时)通知handler
	 */
	public void requestAutoFocus(Handler handler, int message) {
		if (camera != null && previewing) {
			autoFocusHandler = handler;
			autoFocusMessage = message;
			camera.autoFocus(autoFocusCallback);
		}
	}

	/**
	 * 屏幕中间的取景框
	 */
	public Rect getFramingRect() {
		if (framingRect == null) {
			DisplayMetrics metrics = context.getResources().getDisplayMetrics();
			// A centered square, three quarters of the shorter side: on 1080×1920 it is 810 px
			// wide, left 135, top 555. It is computed once and cached, so later display changes
			// aren't reflected.
			int size = Math.min(metrics.widthPixels, metrics.heightPixels) * 3 / 4;
			int left = (metrics.widthPixels - size) / 2;
			int top = (metrics.heightPixels - size) / 2;
			framingRect = new Rect(left, top, left + size, top + size);
		}
		return framingRect;
	}
}
