/*
 * Exercises the phone features under Robolectric: the call-record and address-book tabs of the
 * main screen, the dial pad, the call-back and calling screens, number-location lookup and the
 * contact-loading task. One small in-memory content provider class is registered for both the
 * call-log and contacts authorities. The call and contact helpers insert rows through the
 * resolver, so screens that observe those URIs see the changes. Tests log in where they need a
 * session, build the activity, and wait for asynchronous loads. They then check list rows, started
 * intents, toasts and dialogs.
 */
package com.torvano.benben83;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.FragmentActivity;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvano.benben83.activity.AddressBookActivity;
import com.torvano.benben83.activity.CallingActivity;
import com.torvano.benben83.activity.CallingHeightActivity;
import com.torvano.benben83.activity.DialActivity;
import com.torvano.benben83.activity.MainActivity;
import com.torvano.benben83.anycntask.GetContactList;
import com.torvano.benben83.domain.Person;
import com.torvano.benben83.fragment.AddressBookFragment2;
import com.torvano.benben83.fragment.CallRecordsFragment;
import com.torvano.benben83.util.AppUtils;
import com.torvano.benben83.util.UserSession;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class PhoneTest extends AppTestBase {

	/** The phone's call log and contacts (tables calls, phones; view contacts), notifying on insert. */
	public static class Provider extends ContentProvider {
		/**
		 * Created in onCreate, which Robolectric runs while registering the provider, so query and
		 * insert always find it set.
		 */
		private SQLiteDatabase db;

		public boolean onCreate() {
			// A null path gives an in-memory database, so every provider instance starts empty and
			// nothing is kept on disk.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE calls(_id INTEGER PRIMARY KEY, number, name, type, date)");
			db.execSQL("CREATE TABLE phones(_id INTEGER PRIMARY KEY, contact_id, display_name, data1)");
			// The view folds phone rows into one row per contact; for example, two phones with
			// contact_id 20 and the same name give a single contacts row with _id 20.
			db.execSQL("CREATE VIEW contacts AS SELECT DISTINCT contact_id AS _id, display_name FROM phones");
			return true;
		}

		public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
			// The table is picked by the URI's last segment: Calls.CONTENT_URI ends in calls,
			// Phone.CONTENT_URI in phones and Contacts.CONTENT_URI in contacts. No grouping is
			// applied.
			return db.query(uri.getLastPathSegment(), columns, where, args, null, null, order);
		}

		public Uri insert(Uri uri, ContentValues values) {
			long id = db.insert(uri.getLastPathSegment(), null, values);
			// The change notice is what lets open screens reload on their own; the records test
			// relies on it when it adds a call after the list is shown.
			getContext().getContentResolver().notifyChange(uri, null);
			return ContentUris.withAppendedId(uri, id);
		}

		public String getType(Uri uri) { return null; }

		/**
		 * Deletes and updates change nothing and report zero rows.
		 */
		public int delete(Uri uri, String where, String[] args) { return 0; }

		public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
	}

	private Context app;
	private ContentResolver resolver;

	@Before
	public void setUpPhone() {
		// Each registration builds its own Provider instance, so the call log and the contacts
		// live in separate databases, and a calls row is never visible under the contacts
		// authority.
		Robolectric.setupContentProvider(Provider.class, CallLog.AUTHORITY);
		Robolectric.setupContentProvider(Provider.class, ContactsContract.AUTHORITY);
		app = RuntimeEnvironment.getApplication();
		resolver = app.getContentResolver();
	}

	/**
	 * Adds one incoming call-log row. The date decides order in the records list: larger dates
	 * come first.
	 */
	private void call(String number, String name, long date) {
		ContentValues v = new ContentValues();
		v.put(Calls.NUMBER, number);
		v.put(Calls.CACHED_NAME, name);
		v.put(Calls.TYPE, Calls.INCOMING_TYPE);
		v.put(Calls.DATE, date);
		resolver.insert(Calls.CONTENT_URI, v);
	}

	/**
	 * The number is stored exactly as given, spaces included, so tests can check that screens hand
	 * on the number without them.
	 */
	private void contact(int id, String name, String number) {
		ContentValues v = new ContentValues();
		v.put(Phone.CONTACT_ID, id);
		v.put(Phone.DISPLAY_NAME, name);
		v.put(Phone.NUMBER, number);
		resolver.insert(Phone.CONTENT_URI, v);
	}

	/**
	 * Logs in before building so the main screen has a session. It idles afterwards so that work
	 * posted during setup has run before tests look up fragments.
	 */
	private MainActivity startMain() throws Exception {
		loginAs("13900000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return main;
	}

	@SuppressWarnings("unchecked")
	private static <T> T fragment(FragmentActivity a, Class<T> type) {
		for (Object f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) return (T) f;
		}
		return null;
	}

	private static String text(ListView list, int row, int id) {
		// Builds a fresh row view from the adapter instead of reading a laid-out child, so any
		// adapter position can be checked, including rows off screen; a null convertView forces a
		// new view.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * getDeclaredField searches only the object's own runtime class, so the named field must be
	 * declared there and not in a superclass.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private void copyAddressDb() throws Exception {
		// Location lookup reads this file from the files directory. Files.copy refuses to
		// overwrite, so this is called at most once per test.
		Files.copy(app.getAssets().open("address.db"), new File(app.getFilesDir(), "address.db").toPath());
	}

	@Test
	public void phoneTabSwitchesRecordsAndAddressBookAndOpensTheDialPad() throws Exception {
		MainActivity main = startMain();
		CallRecordsFragment records = fragment(main, CallRecordsFragment.class);
		// The screen opens on the call-records tab with its icon selected.
		assertTrue(records.isVisible() && main.findViewById(R.id.callrecords_icon).isSelected());
		main.findViewById(R.id.tab_addressBook).performClick();
		idle();
		AddressBookFragment2 book = fragment(main, AddressBookFragment2.class);
		// The same records instance is now hidden rather than removed, and it is shown again
		// below, so tab switches keep both fragments alive.
		assertTrue(book.isVisible() && records.isHidden() && main.findViewById(R.id.addressbook_icon).isSelected());
		main.findViewById(R.id.tab_callRecords).performClick();
		idle();
		assertTrue(records.isVisible() && book.isHidden() && !main.findViewById(R.id.addressbook_icon).isSelected());
		main.findViewById(R.id.tab_dial).performClick();
		// The dial tab starts a separate activity instead of switching fragments.
		assertEquals(DialActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void callRecordsListTheLogNewestFirstAndOpenTheDialPad() throws Exception {
		call("13800138000", "张三", 1000);
		// This call has no cached name and the later date, so it must become row 0 and show the
		// fallback name text.
		call("13912345678", null, 2000);
		MainActivity main = startMain();
		ListView list = (ListView) fragment(main, CallRecordsFragment.class).getView().findViewById(R.id.listview);
		await(() -> list.getCount() == 2);
		assertEquals("未知", text(list, 0, R.id.name));
		assertEquals("13800138000", text(list, 1, R.id.phone));
		// Row 1 is the date-1000 call. Tag 1 marks a dial from call records, and the number and
		// cached name travel as extras.
		list.performItemClick(null, 1, 1);
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(1, dial.getIntExtra("tag", 0));
		assertEquals("13800138000", dial.getStringExtra("number"));
		assertEquals("张三", dial.getStringExtra("cachedName"));
		// No user action follows: the provider's change notice alone must make the open list
		// reload, and date 3000 puts the new call on top.
		call("13700000000", "李四", 3000);
		await(() -> list.getCount() == 3);
		assertEquals("李四", text(list, 0, R.id.name));
	}

	@Test
	public void addressBookListsFiltersJumpsDialsAndRefreshes() throws Exception {
		// Twelve contacts under A, followed below by one under B and one whose catalog letter is
		// Z, give 14 rows.
		for (int i = 0; i < 12; i++) contact(i, "Amy" + i, "1370000000" + i);
		contact(20, "张三", "138 0013 8000");
		contact(21, "Bob", "13912345678");
		MainActivity main = startMain();
		main.findViewById(R.id.tab_addressBook).performClick();
		idle();
		View view = fragment(main, AddressBookFragment2.class).getView();
		ListView list = (ListView) view.findViewById(R.id.listview);
		await(() -> list.getCount() == 14);
		// Rows 0 and 12 are the first rows of their letter groups, so they carry the catalog
		// letters.
		assertEquals("A", text(list, 0, R.id.catalog));
		assertEquals("B", text(list, 12, R.id.catalog));
		assertEquals("张三", text(list, 13, R.id.name));
		assertEquals("Z", text(list, 13, R.id.catalog));
		EditText search = (EditText) view.findViewById(R.id.filter_edit);
		search.setText("Bob");
		// Filtering happens as the text is set, so the count is checked without waiting.
		assertEquals(1, list.getCount());
		search.setText("0013");
		assertEquals("张三", text(list, 0, R.id.name));
		list.performItemClick(null, 0, 0);
		Intent dial = shadowOf(main).getNextStartedActivity();
		// Tag 2 marks a dial from the address book. The extras use addressBook_ keys, and the
		// number arrives without the spaces it was stored with.
		assertEquals(2, dial.getIntExtra("tag", 0));
		assertEquals("13800138000", dial.getStringExtra("addressBook_number"));
		assertEquals("张三", dial.getStringExtra("addressBook_name"));
		search.setText("");
		assertEquals(14, list.getCount());
		// The new contact is added after the list has loaded; the pull gesture below is what the
		// test uses to get it listed.
		contact(22, "Carl", "13600000000");
		View swipe = view.findViewById(R.id.adressbook_swipe);
		// A press at y 10 dragged down to y 600 is far enough to trigger the swipe refresh, which
		// reloads the contacts and gives 15 rows.
		swipe.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 600, 0));
		await(() -> list.getCount() == 15);
		View bar = view.findViewById(R.id.sidrbar);
		// The press lands at 25.5/27 of the bar's height, the middle of the 26th of 27 equal
		// slots. That slot maps to the Z group, whose only contact is now row 14, the last of 15.
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, bar.getHeight() * 25.5f / 27, 0));
		idle();
		assertEquals(14, list.getLastVisiblePosition());
		assertTrue(list.getFirstVisiblePosition() > 0);
	}

	@Test
	public void dialPadTypesDeletesCollapsesAndPlacesTheCall() throws Exception {
		DialActivity dial = Robolectric.buildActivity(DialActivity.class).setup().get();
		EditText field = (EditText) dial.findViewById(R.id.numberField);
		GridView keys = (GridView) dial.findViewById(R.id.gridview_keyboard);
		View delete = dial.findViewById(R.id.delete_layout), avatar = dial.findViewById(R.id.digit_avatar);
		// Grid positions map to keys: 0 gives 1, 2 gives 3, 7 gives 8, 10 gives 0 and 11 gives #.
		// So this sequence types 1,3,8,0,0,1,3,8,0,0,0,#.
		for (int k : new int[] {0, 2, 7, 10, 10, 0, 2, 7, 10, 10, 10, 11}) keys.performItemClick(null, k, k);
		assertEquals("13800138000#", field.getText().toString());
		assertEquals(View.VISIBLE, delete.getVisibility());
		// A click on delete removes only the last character.
		delete.performClick();
		assertEquals("13800138000", field.getText().toString());
		dial.findViewById(R.id.ve_collapse_icone).performClick();
		assertEquals(View.GONE, dial.findViewById(R.id.digit_pad).getVisibility());
		dial.findViewById(R.id.ve_expand_icon).performClick();
		assertEquals(View.VISIBLE, dial.findViewById(R.id.digit_pad).getVisibility());
		assertEquals(View.VISIBLE, dial.findViewById(R.id.ve_collapse_icone).getVisibility());

		// A negative balance makes the call button show a recharge dialog instead of starting a
		// call.
		UserSession.getInstance().setBalance("-0.50");
		avatar.performClick();
		assertEquals("余额不足请充值", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		UserSession.getInstance().setBalance("5.00");
		avatar.performClick();
		// With a positive balance the call-back screen starts, and an outgoing row is written to
		// the call log, so it lands in the provider's calls table.
		Intent call = shadowOf(dial).getNextStartedActivity();
		assertEquals(CallingHeightActivity.class.getName(), call.getComponent().getClassName());
		assertEquals("13800138000", call.getStringExtra("callNum"));
		Cursor log = resolver.query(Calls.CONTENT_URI, null, Calls.TYPE + "=" + Calls.OUTGOING_TYPE, null, null);
		assertTrue(log.moveToFirst() && "13800138000".equals(log.getString(log.getColumnIndex(Calls.NUMBER))));

		// A long press clears the whole number.
		delete.performLongClick();
		assertEquals("", field.getText().toString());
		avatar.performClick();
		// The network is still up here, so the empty-number check is what answers.
		assertEquals("电话号码不能为空!", ShadowToast.getTextOfLatestToast());
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		avatar.performClick();
		// The field is still empty, yet the network message wins, so the network is checked before
		// the number.
		assertEquals("请检查网络连接", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void callBackScreenChecksTheNumberAsksTheServerAndFollowsThePhone() throws Exception {
		// Gives every media source default info, so the shadow player accepts the ringback source
		// instead of failing.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		Intent intent = new Intent(app, CallingHeightActivity.class).putExtra("callNum", "12345");
		// A five-digit number fails the format check, and the screen finishes during setup.
		assertTrue(Robolectric.buildActivity(CallingHeightActivity.class, intent).setup().get().isFinishing());
		assertEquals("电话号码格式不正确", ShadowToast.getTextOfLatestToast());

		loginAs("13900000001");
		// With a zero balance, the callWithBack request is answered with the insufficient-balance
		// dialog, and its positive button closes the screen.
		backend.member("13900000001").balance = BigDecimal.ZERO;
		intent.putExtra("callNum", "13800138000");
		CallingHeightActivity refused = Robolectric.buildActivity(CallingHeightActivity.class, intent).setup().get();
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertTrue(backend.requests().toString().contains("callWithBack"));
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("余额不足,请充值", shadowOf(alert).getMessage());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(refused.isFinishing());

		backend.member("13900000001").balance = BigDecimal.TEN;
		ActivityController<CallingHeightActivity> c = Robolectric.buildActivity(CallingHeightActivity.class, intent).setup();
		CallingHeightActivity screen = c.get();
		// The connecting toast shows the server accepted the call-back request.
		await(() -> "正在连接服务器中，请耐心等候.......".equals(ShadowToast.getTextOfLatestToast()));
		// The ringback player is private, so it is read by reflection. It must be playing while
		// the screen waits for the incoming call.
		ShadowMediaPlayer ringback = shadowOf((android.media.MediaPlayer) field(screen, "ringtonePlayer"));
		assertEquals(ShadowMediaPlayer.State.STARTED, ringback.getState());
		TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING);
		// The broadcast makes the screen read the ringing state: the ringback is released, but the
		// screen stays open.
		app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
		idle();
		assertEquals(ShadowMediaPlayer.State.END, ringback.getState());
		assertFalse(screen.isFinishing());
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
		app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE"));
		// Returning to idle finishes the screen only after a delay, so the main looper's clock is
		// moved ahead by one second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(screen.isFinishing());
		// Pausing the controller leaves the screen paused at the end of the test.
		c.pause();
	}

	@Test
	public void callingScreenShowsNameAndLocationAndHangsUp() throws Exception {
		copyAddressDb();
		// The contact is stored with spaces, yet the screen finds the name for the unspaced
		// number.
		contact(1, "张三", "138 0013 8000");
		Intent intent = new Intent(app, CallingActivity.class).putExtra("callNum", "13800138000");
		CallingActivity screen = Robolectric.buildActivity(CallingActivity.class, intent).setup().get();
		assertEquals("张三", text(screen, R.id.callerName));
		// The location line comes from address.db, which is why the file is copied first.
		assertEquals("北京 移动", text(screen, R.id.callerNumber));
		await(() -> "北京 移动".equals(text(screen, R.id.callStatus)));
		screen.findViewById(R.id.callhang_up).performClick();
		// Hanging up both finishes the screen and sets the static hungUp flag.
		assertTrue(screen.isFinishing() && CallingActivity.hungUp);
		// the server's ok that comes after hanging up starts no waiting toasts
		loginAs("13900000001");
		CallingActivity early;
		// The build and the hang-up both run while this thread holds the backend's monitor. The
		// sleep and idle afterwards let the reply arrive and be delivered, after which the private
		// timer must still be null.
		synchronized (backend) {
			early = Robolectric.buildActivity(CallingActivity.class, intent).setup().get();
			early.findViewById(R.id.callhang_up).performClick();
		}
		Thread.sleep(300);
		idle();
		assertNull(field(early, "timer"));
	}

	@Test
	public void numberLocationComesFromAddressDbWithAFallback() throws Exception {
		copyAddressDb();
		assertEquals("北京 移动", AppUtils.getNumberLocation("13800138000"));
		// A landline with a four-digit area code gives a two-part location. The next line, with a
		// three-digit code, gives a single part.
		assertEquals("广东 深圳", AppUtils.getNumberLocation("075512345678"));
		assertEquals("北京", AppUtils.getNumberLocation("01012345678"));
		// A prefix missing from the database, and a landline too short to match, both give the
		// fallback text.
		assertEquals("未知归属地", AppUtils.getNumberLocation("19900000000"));
		assertEquals("未知归属地", AppUtils.getNumberLocation("0999123"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void addressBookScreenAndContactTaskLoadTheContacts() throws Exception {
		contact(1, "张三", "13800138000");
		contact(2, "Bob", "13912345678");
		AddressBookActivity book = Robolectric.buildActivity(AddressBookActivity.class).setup().get();
		ListView list = (ListView) book.findViewById(R.id.listview);
		await(() -> list.getCount() == 2);
		// B sorts before Z, so the Latin-named contact is row 0 even though it was inserted
		// second.
		assertEquals("Bob", text(list, 0, R.id.name));
		((EditText) book.findViewById(R.id.filter_edit)).setText("张");
		assertEquals(1, list.getCount());
		list.performItemClick(null, 0, 0);
		Intent dial = shadowOf(book).getNextStartedActivity();
		assertEquals("张三", dial.getStringExtra("addressBook_name"));
		assertEquals("13800138000", dial.getStringExtra("addressBook_number"));

		List<Person> people = new ArrayList<Person>();
		// GetContactList reports through a Handler message: what 1 with the list in obj. The
		// callback adds the people only for that message.
		new GetContactList(book, new Handler(Looper.getMainLooper(), m -> m.what == 1
				&& people.addAll((List<Person>) m.obj))).execute();
		await(() -> people.size() == 2);
		// The task's list keeps the Chinese-named contact first, unlike the screen's sorted list.
		// Each Person carries a pinyin spelling along with the name and number.
		assertEquals("zhangsan", people.get(0).getPinyin());
		assertEquals("13800138000", people.get(0).getPhoneNum());
		assertEquals("Bob", people.get(1).getName());
	}
}
