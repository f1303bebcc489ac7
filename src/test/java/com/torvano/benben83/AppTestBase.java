/*
 * Base for the app's Robolectric tests. Each test starts with a reset chat peer and a fresh
 * backend installed as the HTTP proxy. Afterwards the backend is closed and the app's singletons
 * are cleared. Helpers pump the main looper, wait for conditions, build chat ids and log in as a
 * member without going through the login screens.
 */
package com.torvano.benben83;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMTestPeer;
import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.db.DbOpenHelper;
import com.torvano.benben83.db.UserProfileStore;
import com.torvano.benben83.server.Backend;
import com.torvano.benben83.util.AppUtils;
import com.torvano.benben83.util.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Runs each test against the backend replacement (through the proxy setting) and a fresh chat service. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Backend backend;

	@Before
	public void startBackend() throws Exception {
		// The peer is reset before the backend starts, so no state from the previous test remains.
		EMTestPeer.reset();
		backend = Backend.start().installAsHttpProxy();
	}

	@After
	public void stopBackend() throws Exception {
		backend.close();
		// The app's singletons hold this test's Application; the next test builds them anew.
		for (Class<?> c : new Class<?>[] {BenBenHelper.class, UserSession.class, UserProfileStore.class,
				DbOpenHelper.class}) {
			// Each listed class must keep a static field named "instance"; without it, every
			// test's teardown fails.
			Field instance = c.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (HTTP and SDK callbacks come from other threads). */
	protected static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls for up to 10 s, pumping the main looper every 20 ms.
		long end = System.currentTimeMillis() + 10000;
		boolean met;
		while (!(met = condition.getAsBoolean()) && System.currentTimeMillis() < end) {
			idle();
			Thread.sleep(20);
		}
		idle();
		// a condition that acts (a click) is not asked twice once it has held
		assertTrue("condition not met in time", met || condition.getAsBoolean());
	}

	protected static String chatId(String username) {
		// The app's own mapping is used, so the ids match those the app gives the chat service.
		return AppUtils.toChatUserId(username, BenBenApplication.getInstance().getStoreId());
	}

	/** What a successful login leaves behind (LoginActivity and LoginEmCallBack do it through the screens). */
	protected void loginAs(String username) throws InterruptedException {
		// The backend account and the chat login below use the same password.
		backend.addMember(username, "secret", "10");
		UserSession.getInstance().setUsername(username);
		final CountDownLatch done = new CountDownLatch(1);
		// onError does nothing, so a failed login shows up as the latch timing out after 5 s.
		EMChatManager.getInstance().login(chatId(username), "secret", new EMCallBack() {
			public void onSuccess() {
				done.countDown();
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
		// Set only after chat login succeeds; then the contact and group listeners are registered
		// and queued main-thread work runs.
		BenBenHelper.getInstance().setCurrentUsername(username);
		BenBenHelper.getInstance().registerGroupAndContactListeners();
		idle();
	}
}
