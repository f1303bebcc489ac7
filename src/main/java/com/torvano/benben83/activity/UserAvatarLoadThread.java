/*
 * Background thread that downloads the image at activity.avatarFullUrl, saves the bytes through
 * ImageUtils and decodes them into avatarBitmap. It then sends the bitmap to the activity's
 * handler with what set to 2, and UserProfileHandler sets it on the avatar view on the handler's
 * thread.
 */
package com.torvano.benben83.activity;

import android.graphics.BitmapFactory;
import android.os.Message;

import com.torvano.benben83.util.AvatarFetcher;
import com.torvano.benben83.util.ImageUtils;

class UserAvatarLoadThread extends Thread {
	final UserProfileActivity activity;

	UserAvatarLoadThread(UserProfileActivity activity) {
		this.activity = activity;
	}

	public void run() {
		byte[] returnBytes = AvatarFetcher.fetch(activity.avatarFullUrl);
		ImageUtils.saveImage(activity.context, returnBytes, activity.avatarFullUrl);
		activity.avatarBitmap = BitmapFactory.decodeByteArray(returnBytes, 0, returnBytes.length);
		Message msg = Message.obtain();
		msg.obj = activity.avatarBitmap;
		msg.what = 2;
		activity.handler.sendMessage(msg);
	}
}
