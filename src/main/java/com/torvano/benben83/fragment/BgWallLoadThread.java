/*
 * Worker thread that downloads the background-wall image at the given url and caches the bytes. It
 * stores the decoded bitmap in the fragment's bgWallBitmap and posts it as message 13, where
 * PersonFragmentHandler sets it on bgWallEdit.
 */
package com.torvano.benben83.fragment;

import android.graphics.BitmapFactory;
import android.os.Message;

import com.torvano.benben83.util.AppUtils;
import com.torvano.benben83.util.AvatarFetcher;
import com.torvano.benben83.util.ImageUtils;

class BgWallLoadThread extends Thread {
		final PersonFragment fragment;
		private final String url;

		BgWallLoadThread (PersonFragment fragment, String url){
			this.fragment = fragment;
			this.url = url;
		}
		
		@Override
		public void run() {
			AppUtils.log("--11----initBgWall---6------bgWallUrl:"+url);
			byte[] bgBuf = AvatarFetcher.download(url);
			ImageUtils.saveToCache(fragment.getActivity(), bgBuf, url);
			// Nothing is posted when the download yields null.
			if (null != bgBuf) {
				fragment.bgWallBitmap = BitmapFactory.decodeByteArray(bgBuf, 0, bgBuf.length);
				Message message = Message.obtain();
				message.obj = fragment.bgWallBitmap;
				message.what = 13;
				fragment.uiHandler.sendMessage(message);
			}
		}
	}
