// Stand-in for JPush (cn.jpush.android.api.JPushInterface), a push service: receives nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	private JPushInterface() {
	}

	/**
	 * Empty here; the real JPushInterface.init starts the push service.
	 */
	public static void init(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
