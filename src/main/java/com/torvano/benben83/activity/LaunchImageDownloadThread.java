/*
 * Downloads the splash launch image on its own thread and saves the bytes through ImageUtils under
 * the image URL. The splash activity, reached through the callback, is used as the context.
 */
package com.torvano.benben83.activity;

import com.torvano.benben83.util.AvatarFetcher;
import com.torvano.benben83.util.ImageUtils;

class LaunchImageDownloadThread extends Thread {

	private final String	url;
	final SplashLaunchCallback callback;
	
	LaunchImageDownloadThread(SplashLaunchCallback splashLaunchCallback, String launchImageUrl) {
		super();
		this.callback = splashLaunchCallback;
		this.url = launchImageUrl;
	}
	@Override
	public void run() {
		byte[] bs = AvatarFetcher.fetch(url);
		ImageUtils.saveImage(callback.activity, bs, url);
	}
}
