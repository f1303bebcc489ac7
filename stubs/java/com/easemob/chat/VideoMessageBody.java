// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat): video body, a local file and its length in seconds.
package com.easemob.chat;

public class VideoMessageBody extends MessageBody {
	String localUrl;
	int length;

	public VideoMessageBody(String localUrl, int length) {
		this.localUrl = localUrl;
		this.length = length;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public int getLength() {
		return length;
	}
}
