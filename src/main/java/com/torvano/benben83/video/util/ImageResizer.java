/*
 * Makes video thumbnails off the main thread and sets them on image views. loadImage tags the view
 * with the path and queues the work on a single background thread, so requests run one at a time
 * in order. The result is posted back to the main thread. setPauseWork(true) holds queued work
 * until it is set false again.
 */
package com.torvano.benben83.video.util;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台线程中生成视频缩略图并显示
 */
public class ImageResizer {
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Object pauseLock = new Object();
	private boolean pauseWork;
	private int imageSize;

	public ImageResizer(int imageSize) {
		this.imageSize = imageSize;
	}

	public void setImageSize(int size) {
		imageSize = size;
	}

	public void setPauseWork(boolean pause) {
		synchronized (pauseLock) {
			pauseWork = pause;
			if (!pause) {
				pauseLock.notifyAll();
			}
		}
	}

	public void loadImage(final String path, final ImageView imageView) {
		// The tag records the latest request for this view, and the posted result checks it.
		imageView.setTag(path);
		executor.execute(new Runnable() {
			public void run() {
				synchronized (pauseLock) {
					// The task waits while work is paused, and setPauseWork(false) wakes it; an
					// interrupt drops this request.
					while (pauseWork) {
						try {
							pauseLock.wait();
						} catch (InterruptedException e) {
							return;
						}
					}
				}
				Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
				if (bitmap != null) {
					// The MINI_KIND thumbnail is then centre-cropped to an imageSize square.
					bitmap = ThumbnailUtils.extractThumbnail(bitmap, imageSize, imageSize);
				}
				final Bitmap thumbnail = bitmap;
				handler.post(new Runnable() {
					public void run() {
						// 视图已被复用给其他视频时不再设置
						if (thumbnail != null && path.equals(imageView.getTag())) {
							imageView.setImageBitmap(thumbnail);
						}
					}
				});
			}
		});
	}
}
