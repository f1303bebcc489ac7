// Stand-in for JPush (cn.jpush.android.api.JPushInterface), a push service: receives nothing and records
// each call in `calls` as "method:ContextClass" (or "setDebugMode:true"), for tests.
package cn.jpush.android.api;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class JPushInterface {

	public static final List<String> calls = new CopyOnWriteArrayList<String>();

	private JPushInterface() {
	}

	public static void setDebugMode(boolean debug) {
		calls.add("setDebugMode:" + debug);
	}

	public static void init(Context context) {
		calls.add("init:" + context.getClass().getSimpleName());
	}

	public static void onResume(Context context) {
		calls.add("onResume:" + context.getClass().getSimpleName());
	}

	public static void onPause(Context context) {
		calls.add("onPause:" + context.getClass().getSimpleName());
	}
}
