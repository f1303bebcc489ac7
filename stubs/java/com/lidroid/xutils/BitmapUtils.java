// Stand-in for xUtils 2 (com.lidroid.xutils.BitmapUtils): display() loads the image through
// HttpURLConnection on a background thread and sets it on the view on the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {

	private final Context context;

	public BitmapUtils(Context context) {
		this.context = context;
	}

	/** The disk cache path is not used: every display() loads the image again. */
	public BitmapUtils(Context context, String diskCachePath) {
		this(context);
	}

	/**
	 * A plain file path fails here as a malformed URL and is only logged. xUtils also reads file
	 * and assets/ paths and drops an older load still pending for the same view.
	 */
	public <T extends View> void display(final T container, final String uri) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(15000);
					InputStream in = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
					conn.disconnect();
				} catch (IOException e) {
					Log.w("BitmapUtils", "load failed: " + uri, e);
					return;
				}
				if (bitmap == null) {
					return;
				}
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (container instanceof ImageView) {
							((ImageView) container).setImageBitmap(bitmap);
						} else {
							container.setBackground(new BitmapDrawable(context.getResources(), bitmap));
						}
					}
				});
			}
		}, "BitmapUtils");
		thread.setDaemon(true);
		thread.start();
	}
}
