// Stand-in for the Easemob chat SDK 2.x (com.easemob.chat): text body.
package com.easemob.chat;

public class TextMessageBody extends MessageBody {
	String message;

	public TextMessageBody(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}
}
