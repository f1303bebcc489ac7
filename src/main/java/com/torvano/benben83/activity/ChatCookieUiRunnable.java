/*
 * Runs on the UI thread and sends the country, phone and chat type to the server's chat set-cookie
 * operation through the main activity's postStoreLogin.
 */
package com.torvano.benben83.activity;

class ChatCookieUiRunnable implements Runnable {
	
	final ChatCookieRunnable parent;
	private final String country;
	private final String phone;
	private final int chatType;

	ChatCookieUiRunnable(ChatCookieRunnable chatCookieRunnable, String country, String phone, int chatType) {
		parent = chatCookieRunnable;
		this.country = country;
		this.phone = phone;
		this.chatType = chatType;
	}

	@Override
	public void run() {
		// The chat type goes out as its decimal string, so 2 becomes "2".
		parent.activity.postStoreLogin("http://203.0.113.10/mobile/index.php?act=chat&op=set_cookie", 
				country, phone, chatType+"");
	}
}
