/*
 * Worker thread that downloads the image at the fragment's avatarUrl, writes the bytes to the
 * image cache, and posts the decoded bitmap to uiHandler as message 12, where
 * PersonFragmentHandler sets it on avatarView.
 */
package com.torvano.benben83.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import com.torvano.benben83.util.AvatarFetcher;
import com.torvano.benben83.util.ImageUtils;

//从服务器拉取头像数据并保存到本地
	class AvatarLoadThread extends Thread {
		final PersonFragment fragment;

		AvatarLoadThread(PersonFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void run() {
			byte[] data = AvatarFetcher.download(fragment.avatarUrl);//获取图片数据
			
			
			ImageUtils.saveToCache(fragment.getActivity(), data, fragment.avatarUrl);//将图片数据保存到文件
			
			// The cache write runs before this check, but only a non-null download is decoded and
			// posted.
			if (null != data) {
				Bitmap photo = BitmapFactory.decodeByteArray(data, 0,data.length);//把图片数据解码成bitmap
				Message message = Message.obtain();
				message.obj = photo;
				message.what = 12;
				fragment.uiHandler.sendMessage(message);
			}
		}
	}
