/*
 * Can run on any thread; it moves the chat cookie request onto the main activity's UI thread by
 * posting a ChatCookieUiRunnable with the same country, phone and chat type.
 */
package com.torvano.benben83.activity;

class ChatCookieRunnable implements Runnable {
	
	final MainActivity activity;
	private final String country;
	private final String phone;
	private final int chatType;

	ChatCookieRunnable(MainActivity mainActivity, String country, String phone, int chatType) {
		activity = mainActivity;
		this.country = country;
		this.phone = phone;
		this.chatType = chatType;
	}

	@Override
	public void run() {
		activity.runOnUiThread(new ChatCookieUiRunnable(this,country,phone,chatType));
	}
}
