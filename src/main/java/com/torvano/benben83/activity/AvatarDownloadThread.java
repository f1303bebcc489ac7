package com.torvano.benben83.activity;

import com.torvano.benben83.util.AvatarFetcher;
import com.torvano.benben83.util.ImageUtils;

class AvatarDownloadThread extends Thread {
	
	final LoginActivity activity;
	private final String username;

	AvatarDownloadThread(LoginActivity loginActivity, String username) {
		activity = loginActivity;
		this.username = username;
	}

	/**
	 * The fetch and save both run on this thread, keeping the network call off the UI thread.
	 */
	public void run() {
		byte[] avatar = AvatarFetcher.fetchAvatar(username);
		ImageUtils.saveAvatar(activity, avatar, username);
	}
}
