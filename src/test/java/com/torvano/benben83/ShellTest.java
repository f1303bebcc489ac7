/*
 * Robolectric tests that run the app's screens end to end. Each test builds an activity, fills its
 * EditTexts with type and presses views with click. It then waits through await for one of three
 * things: the Intent the screen starts (next), a toast (awaitToast), or a change in UserSession,
 * UserProfileStore, the chat SDK or the backend field. The backend, await, idle, loginAs and
 * chatId come from AppTestBase, and tests seed the backend with addMember or its flags before
 * building the first activity. Chat traffic comes from EMTestPeer and SMS codes from
 * SMSSDK.lastCode.
 */
package com.torvano.benben83;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMTestPeer;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.torvano.benben83.activity.LoginActivity;
import com.torvano.benben83.activity.MainActivity;
import com.torvano.benben83.activity.RegisterActivity;
import com.torvano.benben83.activity.ResetPasswordActivity;
import com.torvano.benben83.activity.SplashActivity;
import com.torvano.benben83.db.UserProfileStore;
import com.torvano.benben83.domain.UserProfileBean;
import com.torvano.benben83.server.Backend;
import com.torvano.benben83.util.ImageUtils;
import com.torvano.benben83.util.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ShellTest extends AppTestBase {

	/**
	 * The phone number every test uses as the member's user name; its chat account is chatId(ME),
	 * not the bare number.
	 */
	private static final String ME = "13800000001";
	/**
	 * A member's or the store's avatar URL is this prefix plus its avatar field, as the login and
	 * store tests assert.
	 */
	private static final String AVATARS = Backend.BASE + "data/upload/mobile/useravatar/";

	/** Waits for the activity to start another one and returns the started Intent. */
	private static Intent next(Activity a, Class<?> expected) throws InterruptedException {
		// peekNextStartedActivity leaves the Intent queued while waiting; getNextStartedActivity
		// then takes it off, so each started activity is matched by one next call only.
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		Intent it = shadowOf(a).getNextStartedActivity();
		// Only the target class is compared; the caller gets the Intent back to check extras or to
		// build the next screen from it.
		assertEquals(expected.getName(), it.getComponent().getClassName());
		return it;
	}

	private static void type(Object in, int id, String text) {
		// Views of a dialog are looked up on the Dialog, not on the activity behind it; any other
		// object fails the cast to Activity.
		View v = in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((Activity) in).findViewById(id);
		((EditText) v).setText(text);
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		idle();
	}

	private static void awaitToast(String text) throws InterruptedException {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void splashUpdatesItsImageAndOpensLoginOrMain() throws Exception {
		// Taken before the splash is built, so the check below covers the whole time from launch
		// to the Login start: at least 2000 ms.
		long start = System.currentTimeMillis();
		// The launcher Intent shows that the manifest makes SplashActivity the entry point.
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.torvano.benben83");
		assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		next(splash, LoginActivity.class);
		assertTrue(System.currentTimeMillis() - start >= 2000);
		// The first run must store the launch image URL from the backend and the cache name
		// launch_83, and the image must become loadable through ImageUtils.
		assertEquals(backend.launchScreen, UserSession.getInstance().getLaunchImageUrl());
		assertEquals("launch_83", UserSession.getInstance().getCachedLaunchImage());
		await(() -> ImageUtils.loadBitmap(splash, backend.launchScreen) != null);

		// With a stored login, a second splash shows the cached image as its background (a
		// BitmapDrawable 32 pixels wide) and goes to Main instead of Login.
		loginAs(ME);
		SplashActivity again = Robolectric.buildActivity(SplashActivity.class).setup().get();
		View layout = again.findViewById(R.id.splash_layout);
		assertEquals(32, ((BitmapDrawable) layout.getBackground()).getBitmap().getWidth());
		next(again, MainActivity.class);
		await(again::isFinishing);
	}

	@Test
	public void loginKeepsTheProfileAndOpensMainOrShowsTheServerError() throws Exception {
		Backend.Member m = backend.addMember(ME, "pw123", "0");
		m.nickname = "小明";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_username, ME);
		// A wrong password must give the server's error toast, start no activity and leave the
		// chat SDK logged out.
		type(login, R.id.et_password, "wrong");
		click(login, R.id.btn_login);
		awaitToast("用户名或密码错误");
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(EMChat.getInstance().isLoggedIn());
		// Typing the user name again must clear the password field.
		type(login, R.id.et_username, ME);
		assertEquals("", ((EditText) login.findViewById(R.id.et_password)).getText().toString());

		type(login, R.id.et_password, "pw123");
		click(login, R.id.btn_login);
		next(login, MainActivity.class);
		await(login::isFinishing);
		// Success logs the chat SDK in under chatId(ME). It also stores the user name and an
		// account key made of key_ and the member id, e.g. key_7 for id 7.
		assertEquals(chatId(ME), EMChatManager.getInstance().getCurrentUser());
		assertTrue(EMChat.getInstance().isLoggedIn());
		assertEquals(ME, UserSession.getInstance().getUsername());
		assertTrue(UserSession.getInstance().getAccountKey().startsWith("key_" + m.id));
		// The profile and the avatar arrive after Main has opened, so both are awaited; the
		// profile keeps the nickname set on the backend member.
		await(() -> UserProfileStore.getInstance().getUserProfiles().get(ME) != null
				&& ImageUtils.loadBitmap(login, AVATARS + m.avatar) != null);
		UserProfileBean p = UserProfileStore.getInstance().getUserProfiles().get(ME);
		assertEquals("小明", p.getMember_nickname());
	}

	@Test
	public void quickRegisterChecksTheSmsCodeAndRegisters() throws Exception {
		SMSSDK.unregisterAllEventHandler(); // handlers of earlier tests' login screens
		// With inviterRequired the register screen must show the inviter field; ME is added so
		// that a valid inviter exists.
		backend.inviterRequired = true;
		backend.addMember(ME, "x", "0");
		String phone = "13800000004";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		for (boolean right : new boolean[] {false, true}) {
			click(login, R.id.tv_quick_register);
			AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			type(d, R.id.et_sms_phone, phone);
			d.findViewById(R.id.btn_get_code).performClick();
			// lastCode is read only after btn_get_code, which stores a fresh code for the phone.
			type(d, R.id.et_sms_code, right ? SMSSDK.lastCode(phone) : "wrong");
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
		}
		// Robolectric only records started activities, so the register screen is built from the
		// recorded Intent, which carries the verified phone.
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
				next(login, RegisterActivity.class)).setup().get();
		// The inviter lookup must reach the backend exactly once over both passes and the register
		// screen.
		assertEquals(1, backend.requests().stream().filter(r -> r.contains("op=get_inviter")).count());
		assertEquals(phone, ((EditText) reg.findViewById(R.id.et_username)).getText().toString());
		assertEquals(View.VISIBLE, reg.findViewById(R.id.et_inviter).getVisibility());
		type(reg, R.id.et_password, "pw9");
		type(reg, R.id.et_confirm_password, "pw9");
		type(reg, R.id.et_inviter, ME);
		click(reg, R.id.btn_register);
		awaitToast("注册成功,请登录");
		// The backend must hold the new member with the typed password, and the register screen
		// must close.
		assertEquals("pw9", backend.member(phone).password);
		assertTrue(reg.isFinishing());
	}

	@Test
	public void forgottenPasswordIsReset() throws Exception {
		backend.addMember(ME, "old", "0");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_forget_pwd);
		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class,
				next(login, ResetPasswordActivity.class)).setup().get();
		type(reset, R.id.et_number, ME);
		type(reset, R.id.et_password, "new1");
		click(reset, R.id.btn_reset);
		awaitToast("密码重置成功,请重新登录");
		assertEquals("new1", backend.member(ME).password);
		assertTrue(reset.isFinishing());
		// a request that cannot reach the server says so
		backend.close();
		// reset is already finishing, yet Robolectric still lets its button send the request
		// again.
		click(reset, R.id.btn_reset);
		awaitToast("服务器繁忙,请稍候再试!");
	}

	/**
	 * Logs ME in and returns the controller of a created, started and resumed MainActivity, so
	 * that a test can still hand it a new Intent.
	 */
	private ActivityController<MainActivity> main() throws InterruptedException {
		loginAs(ME);
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	@Test
	public void mainTabsAndBadgesFollowMessagesAndFriendRequests() throws Exception {
		MainActivity main = main().get();
		TextView label = (TextView) main.findViewById(R.id.unread_label);
		// With no unread messages at start, the label is INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, label.getVisibility());
		click(main, R.id.ll_friends_container);
		// The clicked tab container is selected and the other one is not.
		assertTrue(main.findViewById(R.id.ll_friends_container).isSelected());
		assertFalse(main.findViewById(R.id.ll_phone_container).isSelected());

		click(main, R.id.re_contacts_tab);
		// The friend-request badge sits in the view of the fragment held in container_contacts, so
		// it is looked up there after that tab is opened.
		TextView requests = (TextView) main.getSupportFragmentManager().findFragmentById(R.id.container_contacts)
				.getView().findViewById(R.id.unread_msg_number);

		EMTestPeer.sendText(chatId("13900000009"), chatId(ME), "你好");
		EMTestPeer.invite(chatId("13900000008"), chatId(ME), "加个好友");
		// One message plus one friend request give the main label 2, while the contacts badge
		// counts the request alone: 1.
		await(() -> "2".equals(label.getText().toString()) && label.getVisibility() == View.VISIBLE
				&& "1".equals(requests.getText().toString()));
		// on another tab, a friend's message alone raises the count
		click(main, R.id.ll_phone_container);
		EMTestPeer.sendText(chatId("13900000009"), chatId(ME), "在吗");
		// The earlier 2 plus one new message gives 3.
		await(() -> "3".equals(label.getText().toString()));
	}

	@Test
	public void conflictAndRemovedDialogsLeadBackToLogin() throws Exception {
		// The values of EMError.CONNECTION_CONFLICT and USER_REMOVED; each pass logs in and builds
		// a fresh MainActivity.
		for (int error : new int[] {-1014, -1023}) {
			ActivityController<MainActivity> main = main();
			EMTestPeer.disconnect(error);
			// The app starts its notice through the application context with a boolean extra,
			// conflict or account_removed. Robolectric does not deliver it, so the test hands it
			// to main through newIntent.
			Intent shown = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertTrue(shown.getBooleanExtra(error == -1014 ? "conflict" : "account_removed", false));
			main.newIntent(shown);
			// By the time the Intent is handled, the chat SDK must be logged out.
			assertFalse(EMChat.getInstance().isLoggedIn());
			AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
			d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			idle();
			// Confirming the dialog must open Login and finish Main.
			next(main.get(), LoginActivity.class);
			assertTrue(main.get().isFinishing());
		}
	}

	@Test
	public void storeInfoBecomesAChatContact() throws Exception {
		main();
		// what a chat row with the store shows
		EaseUI.EaseUserProfileProvider users = EaseUI.getInstance().getUserProfileProvider();
		// The store's chat user is filled in only after Main opens, so it is awaited before its
		// nick and avatar are read.
		await(() -> users.getUser(chatId(backend.store.username)) != null);
		EaseUser store = users.getUser(chatId(backend.store.username));
		assertEquals("奔奔小店", store.getNick());
		assertEquals(AVATARS + backend.store.avatar, store.getAvatar());
		// The session's member name must equal the store's user name.
		assertEquals(backend.store.username, UserSession.getInstance().getMemberName());
	}
}
