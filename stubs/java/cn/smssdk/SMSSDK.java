// Stand-in for the SMS SDK (cn.smssdk.SMSSDK), an SMS verification service: sends nothing; the code it
// "sent" to a phone is kept for lastCode(phone). Results reach the registered EventHandlers on a worker
// thread, as the app's handler reads them: a send reports nothing; a submit gives
// (EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, {country, phone}) or (..., RESULT_ERROR, Throwable).
package cn.smssdk;

import android.content.Context;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SMSSDK {

	public static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	public static final int RESULT_COMPLETE = -1;
	public static final int RESULT_ERROR = 0;

	private static final List<EventHandler> handlers = new CopyOnWriteArrayList<EventHandler>();
	private static final Map<String, String> codes = new ConcurrentHashMap<String, String>();

	private SMSSDK() {
	}

	/**
	 * The key and secret are ignored here; the real SMSSDK needs them to reach its service.
	 */
	public static void initSDK(Context context, String appKey, String appSecret) {
	}

	public static void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static void unregisterAllEventHandler() {
		handlers.clear();
	}

	public static void getVerificationCode(String country, String phone) {
		codes.put(phone, String.format("%04d", new Random().nextInt(10000)));
	}

	public static void submitVerificationCode(String country, String phone, String code) {
		// Checked only against the code kept here, e.g. 0042 from getVerificationCode; the real
		// SDK verifies with its server.
		if (code != null && code.equals(codes.get(phone))) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("country", country);
			data.put("phone", phone);
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
		} else {
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("验证码错误"));
		}
	}

	/** The code last "sent" to this phone, or null (for tests). */
	public static String lastCode(String phone) {
		return codes.get(phone);
	}

	private static void afterEvent(final int event, final int result, final Object data) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				for (EventHandler handler : handlers) {
					handler.afterEvent(event, result, data);
				}
			}
		}, "SMSSDK");
		thread.setDaemon(true);
		thread.start();
	}
}
