// Stand-in for ShareSDK (cn.sharesdk.framework.Platform): a share target and the parameters of one share.
package cn.sharesdk.framework;

import android.graphics.Bitmap;

public class Platform {

	public static final int SHARE_WEBPAGE = 4;

	private final String name;

	protected Platform(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public static class ShareParams {
		private String text;
		private String title;
		private String titleUrl;
		private String url;
		private String imagePath;
		private Bitmap imageData;

		public void setText(String text) { this.text = text; }
		public String getText() { return text; }
		public void setTitle(String title) { this.title = title; }
		public String getTitle() { return title; }
		public void setTitleUrl(String titleUrl) { this.titleUrl = titleUrl; }
		public String getTitleUrl() { return titleUrl; }
		public void setUrl(String url) { this.url = url; }
		public String getUrl() { return url; }
		public void setImagePath(String imagePath) { this.imagePath = imagePath; }
		public String getImagePath() { return imagePath; }
		public void setImageData(Bitmap imageData) { this.imageData = imageData; }
		public Bitmap getImageData() { return imageData; }
		/**
		 * The type is ignored here; ShareSDK's ShareParams keeps it, such as SHARE_WEBPAGE, for
		 * the platform to share by.
		 */
		public void setShareType(int shareType) { }
	}
}
