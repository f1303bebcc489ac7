/*
 * Drives the me tab of MainActivity and the screens it opens: balance display, background wall,
 * sign-in, sharing, the menu, profile settings and avatars. Each test logs in through login, which
 * also gives the member a nickname; openMe waits for that nickname before anything else runs.
 * Screens started for a result are built from the recorded intent, and their results are handed
 * back with receiveResult, so each launcher, screen and result chain is replayed step by step.
 * Assertions read the fake backend's member fields and files, the latest toast, dialog or popup,
 * and the started intents.
 */
package com.torvano.benben83;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.*;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.easemob.chat.*;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.torvano.benben83.activity.*;
import com.torvano.benben83.fragment.ShippingAddressActivity;
import com.torvano.benben83.server.Backend;
import com.torvano.benben83.util.ImageUtils;
import com.torvano.benben83.util.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

public class PersonTest extends AppTestBase {

	/**
	 * Kept as the controller so tests can run pause and resume on the same activity.
	 */
	private ActivityController<MainActivity> main;
	private MainActivity me;
	/**
	 * The backend record of the logged-in user; tests set its fields to control what the server
	 * returns, and read them to see what was saved.
	 */
	private Backend.Member member;

	private Backend.Member login(String user) throws Exception {
		loginAs(user);
		member = backend.member(user);
		// A known nickname lets openMe tell when the profile has arrived.
		member.nickname = "小明";
		return member;
	}

	/** Opens MainActivity and its me tab (tab 3) and waits for the profile. */
	private void openMe() throws Exception {
		main = Robolectric.buildActivity(MainActivity.class).setup();
		me = main.get();
		me.findViewById(R.id.ll_person_container).performClick();
		idle();
		// Waits for both the nickname and a nonempty balance, because they come from asynchronous
		// loads.
		await(() -> "小明".equals(text(R.id.tvNickName)) && text(R.id.tvBalance).length() > 0);
	}

	private String text(int id) {
		return ((TextView) me.findViewById(id)).getText().toString();
	}

	private static Bitmap bitmap(View image) {
		Object d = ((ImageView) image).getDrawable();
		// Returns null when the image has no drawable or a non-bitmap one, so shows() means that a
		// real bitmap is set.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
	}

	private boolean shows(int id) {
		return bitmap(me.findViewById(id)) != null;
	}

	/**
	 * Writes a small PNG produced by the fake backend, creating parent folders first; it serves as
	 * a picked photo, a camera shot and cache junk.
	 */
	private static void writePng(File file) throws Exception {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(Backend.png(0x44AA22));
		}
	}

	@Test
	public void meTabShowsProfileWallBalanceAndMenu() throws Exception {
		// An amount of 12345.678 shows on the tab as 1.23万, in units of ten thousand with two
		// decimals. The popup shows 12345.67, cut to two decimals rather than rounded.
		login("13900000001").balance = new BigDecimal("12345.678");
		member.bgwall = "w.jpg";
		backend.putFile("/data/upload/mobile/userbgwall/w.jpg", Backend.png(0x2255AA));
		openMe();
		assertEquals("我的", text(R.id.tvTitle));
		// Waits past the initial 0.00 until the avatar, the wall and the fetched balance are all
		// shown.
		await(() -> shows(R.id.ivAvatar) && shows(R.id.ibEdit) && !"0.00".equals(text(R.id.tvBalance)));
		assertEquals("1.23万", text(R.id.tvBalance));
		// Nine menu entries; menuOpensEveryEntry walks through all of them.
		assertEquals(9, ((ListView) me.findViewById(R.id.lvPerson)).getAdapter().getCount());
		me.findViewById(R.id.llBalance).performClick();
		View popup = shadowOf(me.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("12345.67", ((TextView) popup.findViewById(R.id.popupBalanceTv)).getText().toString());
		// offline the kept balance stays and a toast tells why
		member.balance = BigDecimal.ONE;
		shadowOf((ConnectivityManager) me.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		main.pause().resume();
		idle();
		assertEquals("1.23万", text(R.id.tvBalance));
		assertEquals("请检查网络连接!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newBackgroundWallIsUploadedAndShown() throws Exception {
		login("13900000002");
		openMe();
		me.findViewById(R.id.ibEdit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_take_photo).performClick();
		// The camera choice starts a capture for result; only the gallery path is followed through
		// to the upload.
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(me).getNextStartedActivityForResult().intent.getAction());
		me.findViewById(R.id.ibEdit).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_gallery).performClick();
		Intent gallery = shadowOf(me).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		File picked = new File(me.getFilesDir(), "picked.png");
		writePng(picked);
		// Handing back a file Uri as the gallery result uploads it; the backend saves it as
		// bg_<member id>.jpg and the wall shows it.
		shadowOf(me).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		await(() -> "修改背景墙成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("bg_" + member.id + ".jpg", member.bgwall);
		assertNotNull(backend.file("/data/upload/mobile/userbgwall/" + member.bgwall));
		assertTrue(shows(R.id.ibEdit));
	}

	@Test
	public void signInOpensTodaysStateAndAddsTheReward() throws Exception {
		// The backend's today is fixed and the member signed on the two days before it, so today
		// is day 3 of the streak, worth 2 in phone credit according to the text.
		backend.setToday(LocalDate.of(2026, 3, 10));
		login("13900000003").signDates.add(LocalDate.of(2026, 3, 8));
		member.signDates.add(LocalDate.of(2026, 3, 9));
		openMe();
		Activity sign = openSignin();
		assertEquals("连续签到第3天,签到可获得2元话费", ((TextView) sign.findViewById(R.id.sign_day_textview)).getText());
		sign.findViewById(R.id.sign_rule_layout).performClick();
		View rules = shadowOf(me.getApplication()).getLatestPopupWindow().getContentView();
		// The rules popup lists seven rows.
		assertEquals(7, ((ListView) rules.findViewById(R.id.signindays_listview)).getAdapter().getCount());
		sign.findViewById(R.id.sign_signin_button).performClick();
		await(() -> "签到成功,已连续签到3天".equals(ShadowToast.getTextOfLatestToast()));
		// After the reward, the backend balance reads 12.00.
		assertEquals("12.00", backend.balance("13900000003"));
		// the next visit knows today is signed and refuses a second sign-in
		sign = openSignin();
		sign.findViewById(R.id.sign_signin_button).performClick();
		assertEquals("今天已签到", ShadowToast.getTextOfLatestToast());
		// The refused second sign-in leaves the balance unchanged.
		assertEquals("12.00", backend.balance("13900000003"));
	}

	private Activity openSignin() throws Exception {
		me.findViewById(R.id.llSignIn).performClick();
		// The sign-in screen is started after an asynchronous step, so the test waits for it; the
		// intent is only peeked here and is consumed when the activity is built.
		await(() -> shadowOf(me).peekNextStartedActivity() != null);
		return Robolectric.buildActivity(SigninActivity.class, shadowOf(me).getNextStartedActivity()).setup().get();
	}

	@Test
	public void shareHandsEachPlatformTheTextTitleLinkAndImage() throws Exception {
		login("13900000004");
		openMe();
		String text = me.getString(R.string.myDeliveryIntroduceText), title = me.getString(R.string.myDeliveryIntroduceTitle);
		String url = "http://www.download.example/wap/tmpl/load/download.html?storeid=83";
		// Runs once for each item of the five-entry share dialog; OnekeyShare keeps the last
		// platform name and parameters for inspection.
		for (int i = 0; i < 5; i++) {
			me.findViewById(R.id.llShare).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
			String name = OnekeyShare.lastPlatform;
			Platform.ShareParams p = OnekeyShare.lastShare;
			boolean weibo = name.equals("SinaWeibo");
			// The SinaWeibo entry gets the link appended to the text and no title. Names starting
			// with Q carry the link as the title URL, the rest as the URL. Names starting with
			// Wechat get image bytes; the others get an image file on disk.
			assertEquals(weibo ? text + "\n" + url : text, p.getText());
			assertEquals(weibo ? null : title, p.getTitle());
			assertEquals(url, name.startsWith("Q") ? p.getTitleUrl() : p.getUrl());
			assertTrue(name, name.startsWith("Wechat") ? p.getImageData() != null : new File(p.getImagePath()).isFile());
		}
	}

	@Test
	public void menuOpensEveryEntry() throws Exception {
		login("13900000005");
		openMe();
		// A file in the cache directory that the clear-cache entry must remove.
		File junk = new File(me.getCacheDir(), "junk");
		writePng(junk);
		ListView menu = (ListView) me.findViewById(R.id.lvPerson);
		// Targets by menu position. Entries 6 and 7 start nothing: 6 shows a still-in-development
		// toast and 7 clears the cache.
		Class<?>[] targets = {OrderListActivity.class, ShippingAddressActivity.class, DimensionActivity.class,
				PhoneChargeActivity.class, UserProfileActivity.class, FavoritesActivity.class, null, null, AboutActivity.class};
		for (int i = 0; i < targets.length; i++) {
			menu.performItemClick(null, i, 0);
			Intent started = shadowOf(me).getNextStartedActivity();
			assertEquals(targets[i] == null ? null : targets[i].getName(), started == null ? null : started.getComponent().getClassName());
			// The phone-charge screen receives the nickname, and the profile opened from here
			// receives flag 2.
			if (i == 3) assertEquals("小明", started.getStringExtra("member_nickname"));
			if (i == 4) assertEquals(2, started.getIntExtra("flag", 0));
			if (i == 6) assertEquals("Toast_推广管理_正在开发中", ShadowToast.getTextOfLatestToast());
		}
		// The last click was entry 8 (about), which shows no toast, so the latest toast is still
		// the clear-cache one from entry 7.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("清空缓存"));
		assertTrue(!junk.exists());
		// once the avatar loaders have stopped writing, a second clear finds nothing
		await(() -> menu.performItemClick(null, 7, 0) && "已经清空缓存数据".equals(ShadowToast.getTextOfLatestToast()));
		// shipping addresses: the page loads, the spinner hides when it finishes, back closes
		ShippingAddressActivity address = Robolectric.setupActivity(ShippingAddressActivity.class);
		WebView web = (WebView) address.findViewById(R.id.webview);
		assertEquals("http://203.0.113.10/wap/tmpl/member/address_list.html?storeid=83", shadowOf(web).getLastLoadedUrl());
		// Calls the WebView client's onPageFinished by hand, which is what hides the progress bar.
		shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
		assertEquals(View.GONE, address.findViewById(R.id.progress_bar).getVisibility());
		address.findViewById(R.id.back_layout8).performClick();
		assertTrue(address.isFinishing());
		// my QR code decodes back to benben_<username>
		DimensionActivity qr = Robolectric.setupActivity(DimensionActivity.class);
		Bitmap code = bitmap(qr.findViewById(R.id.iv_my_qr));
		int[] px = new int[code.getWidth() * code.getHeight()];
		code.getPixels(px, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
		// Transparent pixels (value 0) become opaque white (-1), so the reader sees dark modules
		// on a light background.
		for (int i = 0; i < px.length; i++) px[i] = px[i] == 0 ? -1 : px[i];
		// The code holds benben_ plus the username, the same form the add-contact screen strips.
		assertEquals("benben_13900000005", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(code.getWidth(), code.getHeight(), px)))).getText());
	}

	@Test
	public void profileSettingsAreSavedToldToFriendsAndHandedBack() throws Exception {
		// The member starts with an old signature, and a second account is made a chat contact so
		// it can receive the change notice.
		login("13900000006").signature = "旧签名";
		EMTestPeer.register(chatId("13900000016"), chatId("13900000006"));
		openMe();
		((ListView) me.findViewById(R.id.lvPerson)).performItemClick(null, 4, 0);
		// Menu entry 4 started the profile for result; its intent is kept so the result can be
		// handed back to the me tab later.
		Intent profileIntent = shadowOf(me).getNextStartedActivityForResult().intent;
		UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class, profileIntent).setup().get();
		assertEquals("旧签名", ((TextView) profile.findViewById(R.id.user_signature_textview)).getText().toString());
		// open leaves the settings screen unfinished, so its start stays queued on the profile and
		// is consumed later, when its result is handed back.
		Activity set = open(profile, R.id.myinfo_button_setting, a -> { });
		// The nickname is typed with surrounding spaces and is saved trimmed.
		open(set, R.id.nickname, a -> type(a, R.id.et_nickname_setting, " 大明 "));
		open(set, R.id.sex, a -> pick(a.findViewById(R.id.radio_girl), a.findViewById(R.id.btn_titlebar_right)));
		// Child 4 of the constellation group is saved as 狮子座.
		open(set, R.id.constellation, a -> pick(((ViewGroup) a.findViewById(R.id.radiogroup_constellation_select)).getChildAt(4),
				a.findViewById(R.id.constellation_save)));
		open(set, R.id.residence, a -> type(a, R.id.et_residence_setting, "北京"));
		open(set, R.id.signature, a -> type(a, R.id.signature_sign_edit, "新签名"));
		set.findViewById(R.id.birthday).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, so index 4 displays as month 5, in year-month-day form without
		// padding.
		date.updateDate(1990, 4, 6);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("1990-5-6", ((TextView) set.findViewById(R.id.birthay_value)).getText().toString());
		// the avatar: the gallery's pick goes to cropping, so does a camera shot, whose crop is kept
		set.findViewById(R.id.avatar).performClick();
		// Item 0 opens the gallery; the picked Uri is passed on unchanged to the crop request.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		File picked = new File(me.getFilesDir(), "picked.png");
		writePng(picked);
		shadowOf(set).receiveResult(shadowOf(set).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		assertEquals(Uri.fromFile(picked), shadowOf(set).getNextStartedActivityForResult().intent.getData());
		set.findViewById(R.id.avatar).performClick();
		// Item 1 opens the camera with an EXTRA_OUTPUT file; the test writes a PNG there before
		// returning, and the app then asks for a crop.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent camera = shadowOf(set).getNextStartedActivityForResult().intent;
		writePng(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(set).receiveResult(camera, Activity.RESULT_OK, null);
		Intent crop = shadowOf(set).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries the bitmap in the data extra; this is the avatar that is later
		// uploaded.
		shadowOf(set).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data",
				BitmapFactory.decodeFile(picked.getPath())));
		// offline nothing is saved, so friends are told nothing
		ConnectivityManager cm = (ConnectivityManager) set.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no network the save stops at a toast and nothing is sent.
		shadowOf(cm).setActiveNetworkInfo(null);
		set.findViewById(R.id.buttonSaveProfileSetting).performClick();
		assertEquals("请检查网络设置", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(online);
		set.findViewById(R.id.buttonSaveProfileSetting).performClick();
		// Online, the save finishes the screen; the backend then holds every field, with the
		// avatar named <member id>.jpg.
		await(set::isFinishing);
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		assertEquals("大明|女|狮子座|1990-5-6|北京|新签名|" + member.id + ".jpg", member.nickname + "|" + member.sex + "|"
				+ member.constellation + "|" + member.birthday + "|" + member.areainfo + "|" + member.signature + "|" + member.avatar);
		assertNotNull(backend.file("/data/upload/mobile/useravatar/" + member.avatar));
		// back on the profile and then the me tab
		shadowOf(profile).receiveResult(shadowOf(profile).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				shadowOf(set).getResultIntent());
		assertEquals("新签名", ((TextView) profile.findViewById(R.id.user_signature_textview)).getText().toString());
		Bitmap oldAvatar = bitmap(me.findViewById(R.id.ivAvatar));
		((ViewGroup) profile.findViewById(R.id.myinfo_button_setting).getParent()).getChildAt(0).performClick();
		// The profile's result, produced by clicking the first child of the setting button's
		// parent, is handed to the me tab, which then shows the new nickname and a different
		// avatar bitmap.
		shadowOf(me).receiveResult(profileIntent, shadowOf(profile).getResultCode(), shadowOf(profile).getResultIntent());
		assertEquals("大明", text(R.id.tvNickName));
		assertTrue(shows(R.id.ivAvatar) && oldAvatar != bitmap(me.findViewById(R.id.ivAvatar)));
		// logout clears the session and opens Login
		profile = Robolectric.buildActivity(UserProfileActivity.class, profileIntent).setup().get();
		// Logout starts Login and clears the session username.
		profile.findViewById(R.id.btn_logout).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
		assertEquals(null, UserSession.getInstance().getUsername());
		// the friend gets one CMD message at its next login, before the offline text sent last
		EMTestPeer.sendText(chatId("13900000006"), chatId("13900000016"), "完");
		List<Object> got = new CopyOnWriteArrayList<>();
		// Events are collected in a thread-safe list because they may be delivered from another
		// thread.
		EMChatManager.getInstance().registerEventListener(e -> got.add(e.getData()));
		EMChatManager.getInstance().login(chatId("13900000016"), "x", null);
		// Waits until the last event is a List, the batch of offline text messages; the only event
		// before it must be the CMD message that carries the new nickname.
		await(() -> !got.isEmpty() && got.get(got.size() - 1) instanceof List);
		assertEquals(2, got.size());
		EMMessage cmd = (EMMessage) got.get(0);
		assertEquals("NOTIFY_FRIENDS_AVATAR_AND_NICKNAME_CHANGES", ((CmdMessageBody) cmd.getBody()).action);
		assertEquals("大明", cmd.getStringAttribute("nickname"));
	}

	/** Clicks a view of the host, fills in the screen it opens and hands that screen's result back. */
	private Activity open(Activity host, int id, Consumer<Activity> fill) throws Exception {
		host.findViewById(id).performClick();
		Intent started = shadowOf(host).peekNextStartedActivityForResult().intent;
		Activity screen = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
				.asSubclass(Activity.class), started).setup().get();
		fill.accept(screen);
		if (screen.isFinishing()) {
			shadowOf(host).receiveResult(shadowOf(host).getNextStartedActivityForResult().intent,
					shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		}
		return screen;
	}

	private static void pick(View choice, View save) {
		choice.performClick();
		save.performClick();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
		a.findViewById(R.id.btn_titlebar_right).performClick();
	}

	@Test
	public void bigAvatarAndFriendsProfile() throws Exception {
		login("13900000007");
		openMe();
		// the big avatar reads the file the me tab has cached
		await(() -> ImageUtils.loadBitmap(me, Backend.BASE + "data/upload/mobile/useravatar/" + member.avatar) != null);
		me.findViewById(R.id.ivAvatar).performClick();
		Intent intent = shadowOf(me).getNextStartedActivity();
		assertEquals("13900000007", intent.getStringExtra("username"));
		Activity big = Robolectric.buildActivity(ShowAvatarBigImgActivity.class, intent).setup().get();
		assertNotNull(bitmap(big.findViewById(R.id.avatar_image_view)));
		// Tapping the container closes the big avatar.
		big.findViewById(R.id.avatar_container).performClick();
		assertTrue(big.isFinishing());
		backend.addMember("13900000017", "x", "0").nickname = "好友甲";
		// a friend missing from the profile cache is fetched from the server
		Activity friendBig = Robolectric.buildActivity(ShowAvatarBigImgActivity.class,
				new Intent().putExtra("username", "13900000017")).setup().get();
		// For a username missing from the profile cache, the image appears only after a server
		// fetch.
		await(() -> bitmap(friendBig.findViewById(R.id.avatar_image_view)) != null);
		Activity friend = Robolectric.buildActivity(FriendsProfileActivity.class,
				new Intent().putExtra("username", "13900000017")).setup().get();
		assertEquals("13900000017", ((TextView) friend.findViewById(R.id.tv_friends_profile_username)).getText().toString());
		// The friend's profile shows the username at once and a toast with the nickname after
		// fetching; it also sends an add_friend request.
		await(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("好友甲"));
		assertTrue(backend.requests().toString().contains("op=add_friend&username=13900000017"));
	}
}
