/*
 * Fills in the one-key share content for each target platform from the text, url and title
 * captured at construction. Weibo gets the link appended to the text. QZone and QQ use the title
 * with a title link, and both WeChat targets share a webpage that carries the launcher icon as
 * image data. Any other platform keeps the parameters it already had.
 */
package com.torvano.benben83.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.torvano.benben83.R;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

class ShareContentCallback implements ShareContentCustomizeCallback {
	
		final PersonFragment fragment;
		private final String text;
		private final String url;
		private final String title;

		ShareContentCallback(PersonFragment fragment, String text, String url, String title){
			
			this.fragment = fragment;
			this.text = text;
			this.url = url;
			this.title = title;
		}
		
		@Override
		public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
			//sina weibo categories share the text
			if (SinaWeibo.NAME.equals(platform.getName())) {
				paramsToShare.setText(text+"\n"+url);
				// The local share icon is attached only when the fragment has a path; otherwise
				// the post goes out without an image.
				if(null != fragment.shareIconPath){
					paramsToShare.setImagePath(fragment.shareIconPath);
				}
				paramsToShare.setUrl(url);
			} else if (QZone.NAME.equals(platform.getName())) {
				paramsToShare.setTitle(title);//用于标题的显示
				paramsToShare.setText(text);//用于文本的显示
				paramsToShare.setTitleUrl(url);
				if(null != fragment.shareIconPath){
					paramsToShare.setImagePath(fragment.shareIconPath);
				}
				
			} else if (QQ.NAME.equals(platform.getName())) {
				paramsToShare.setTitle(title);
				paramsToShare.setText(text);
				if(null != fragment.shareIconPath){
					paramsToShare.setImagePath(fragment.shareIconPath);
				}
				paramsToShare.setTitleUrl(url);
				
			} else if(Wechat.NAME.equals(platform.getName())){
				paramsToShare.setTitle(title);
				paramsToShare.setText(text);
				paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
				paramsToShare.setUrl(url);
				// WeChat takes its image as bitmap data decoded from the app icon resource on
				// every share, not from shareIconPath.
				Bitmap bitmap = BitmapFactory.decodeResource(fragment.getResources(), R.drawable.ic_launcher);
				paramsToShare.setImageData(bitmap);
			}else if(WechatMoments.NAME.equals(platform.getName())){
				paramsToShare.setTitle(title);
				paramsToShare.setText(text);
				paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
				paramsToShare.setUrl(url);
				Bitmap bitmap = BitmapFactory.decodeResource(fragment.getResources(), R.drawable.ic_launcher);
				paramsToShare.setImageData(bitmap);
			}
		}
	}
