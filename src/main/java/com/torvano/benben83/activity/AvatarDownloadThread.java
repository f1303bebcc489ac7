/*
 * Downloads an avatar's bytes on a background thread and saves them through ImageUtils under the
 * same name they were fetched by.
 */
package com.torvano.benben83.activity;

import com.torvano.benben83.util.AvatarFetcher;
import com.torvano.benben83.util.ImageUtils;

class AvatarDownloadThread extends Thread {
	
	final LoginActivity activity;
	private final String avatarName;

	AvatarDownloadThread(LoginActivity loginActivity, String avatarName) {
		activity = loginActivity;
		this.avatarName = avatarName;
	}

	public void run() {
		byte[] avatar = AvatarFetcher.fetchAvatar(avatarName);
		ImageUtils.saveAvatar(activity, avatar, avatarName);
	}
}
