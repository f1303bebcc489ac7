/*
 * Drives the friends side of MainActivity under Robolectric, against the in-process chat peer
 * EMTestPeer and the fake backend from AppTestBase. Most tests start with openTab, which registers
 * members and chat contacts, logs alice in, waits for the contact sync and for the store contact,
 * and then builds MainActivity. Helpers reach the contacts ListView through the static
 * MainActivity.friendsChildFragment and render rows straight from its adapter. Tests then check
 * the started Intent, the latest toast or dialog, or what the backend, the DAOs and the chat peer
 * hold afterwards. Sync, network and image loads finish off the main thread, so many steps wait
 * with await.
 */
package com.torvano.benben83;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.easemob.EMValueCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMTestPeer;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.domain.EaseUser;
import com.torvano.benben83.activity.*;
import com.torvano.benben83.db.*;
import com.torvano.benben83.domain.UserProfileBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Issue 11: the friends tab (MainActivity tab 1), contacts, friend requests, groups, pickers, live page. */
public class FriendsTest extends AppTestBase {

	/**
	 * Set by openTab; calling openTab again replaces it with a fresh MainActivity.
	 */
	private MainActivity main;

	/** Logs alice in with these friends (nickname as given) and opens the friends tab of MainActivity. */
	private void openTab(String... friends) throws Exception {
		// Each name is stored lowercased as the username, with the given spelling as nickname, so
		// "Bob" displays and sorts as Bob but chats as bob; each name also becomes alice's chat
		// contact.
		for (String f : friends) {
			backend.addMember(f.toLowerCase(), "x", "0").nickname = f;
			EMTestPeer.register(chatId("alice"), chatId(f.toLowerCase()));
		}
		loginAs("alice");
		// MainActivity is built only after the first contact sync, so its list starts from the
		// synced contacts.
		await(() -> BenBenHelper.getInstance().isContactsSynced());
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the store Main loads becomes a contact too
		await(() -> BenBenHelper.getInstance().getContactMap().containsKey(backend.store.username));
		// Every test begins on the bottom friends tab; its sub-tabs are switched afterwards by
		// their own ids.
		click(R.id.ll_friends_container);
	}

	/**
	 * Runs the looper after the click, so fragment transactions and posted work have happened
	 * before the next assertion.
	 */
	private void click(int id) {
		main.findViewById(id).performClick();
		idle();
	}

	private ListView contacts() {
		// Reads the static fragment field, so it always points at the fragment of the most
		// recently built MainActivity.
		return (ListView) MainActivity.friendsChildFragment.getView().findViewById(R.id.list);
	}

	private static View row(ListView list, int position) {
		// Builds a fresh row view from the adapter instead of finding an on-screen child, so it
		// works even when the ListView has not been laid out; clicks on the returned view reach
		// the listeners the adapter binds.
		return list.getAdapter().getView(position, null, list);
	}

	private static String name(ListView list, int position) {
		return ((TextView) row(list, position).findViewById(R.id.name)).getText().toString();
	}

	private static Intent started(Activity a, Class<?> screen) {
		// Consumes the next started intent, so consecutive calls check consecutive launches in
		// order; if nothing was started, it fails with an exception rather than an assertion.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static Field field(Class<?> c, String name) throws Exception {
		// Opens private fields of library classes; used to reset Glide singletons and to read
		// SwipeRefreshLayout and View listener fields.
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	@Test
	public void tabShowsOwnAvatarOpensOwnProfileAndSwitchesSubTabs() throws Exception {
		// another member's cached profile does not stand in for alice's
		UserProfileStore.getInstance().saveProfile("carol", new UserProfileBean());
		openTab();
		ImageView avatar = (ImageView) main.findViewById(R.id.iv_user_avatar);
		// Waits because the avatar loads asynchronously; a 32-pixel bitmap shows that alice's
		// fetched avatar replaced the placeholder, and that carol's cached profile was not used.
		await(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 32); // the placeholder is 48
		assertTrue(backend.requests().toString().contains("op=get_member_info&username=alice"));
		avatar.performClick();
		// The avatar on the friends tab opens the profile with flag 1; the me tab's menu opens it
		// with flag 2.
		assertEquals(1, started(main, UserProfileActivity.class).getIntExtra("flag", 0));
		Fragment messages = MainActivity.messageFragment, friends = MainActivity.friendsChildFragment;
		assertTrue(messages.isVisible());
		// Each sub-tab shows one of three fragments in turn: messages by default, then contacts,
		// then the live page found in container_contacts.
		click(R.id.re_contacts_tab);
		assertTrue(friends.isVisible() && !messages.isVisible());
		click(R.id.re_groups_tab);
		Fragment live = main.getSupportFragmentManager().findFragmentById(R.id.container_contacts);
		assertTrue(live.isVisible() && !friends.isVisible());
		click(R.id.re_chat_tab);
		assertTrue(messages.isVisible() && !live.isVisible());
		// with a stored profile its avatar file is shown
		UserProfileBean me = new UserProfileBean();
		me.setMember_avatar("mine.png");
		UserProfileStore.getInstance().saveProfile("alice", me);
		// Opening the tab again builds a new MainActivity, which reads the stored profile and
		// requests its avatar file.
		openTab();
		await(() -> backend.requests().toString().contains("useravatar/mine.png"));
	}

	@Test
	public void contactListIsSortedAndItsRowsOpenChatsRequestsAndTheStore() throws Exception {
		openTab("zoe", "Bob", "amy", "alice");
		EMTestPeer.invite(chatId("carol"), chatId("alice"), "hi");
		click(R.id.re_contacts_tab);
		ListView list = contacts();
		// Row 0 is the header, so names start at position 1. The order ignores case (amy, then
		// Bob, then zoe), alice lists herself, and the store contact sits among them by its name.
		assertEquals(Arrays.asList("alice", "amy", "Bob", "奔奔小店", "zoe"),
				Arrays.asList(name(list, 1), name(list, 2), name(list, 3), name(list, 4), name(list, 5)));
		View header = row(list, 0);
		// The header's unread badge counts the one pending invitation, from carol.
		assertEquals("1", ((TextView) header.findViewById(R.id.unread_msg_number)).getText().toString());
		// Position 3 is Bob; the chat opens with the chat id of the lowercase username.
		list.performItemClick(null, 3, 0);
		assertEquals(chatId("bob"), started(main, ChatActivity.class).getStringExtra("userId"));
		// Position 1 is alice herself, which shows a toast instead of starting a chat.
		list.performItemClick(null, 1, 0);
		assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
		header.findViewById(R.id.application_item).performClick();
		started(main, NewFriendsMsgActivity.class);
		header.findViewById(R.id.store_item).performClick();
		assertEquals(chatId(backend.store.username), started(main, ChatActivity.class).getStringExtra("userId"));
	}

	@Test
	public void deletingAContactRemovesItEverywhereAndBlacklistsIt() throws Exception {
		openTab("bob", "zoe");
		click(R.id.re_contacts_tab);
		ListView list = contacts();
		// The rows before deletion are header, bob, store and zoe; deleting position 1 removes bob
		// and leaves 3 rows.
		deleteRow(list, 1);
		await(() -> list.getAdapter().getCount() == 3);
		// Deletion reaches three places: the chat server's roster, the local ContactDao and the
		// blacklist table.
		assertFalse(EMTestPeer.contacts(chatId("alice")).contains(chatId("bob")));
		assertFalse(new ContactDao(main).getContactList().containsKey("bob"));
		assertTrue(DbOpenHelper.getInstance(main).getReadableDatabase()
				.rawQuery("SELECT * FROM blacklist WHERE username = 'bob'", null).moveToFirst());
		// After logout the server call fails, so the second delete (now the store row at position
		// 1) shows a failure toast and leaves the list as it was, with zoe still at position 2.
		EMChatManager.getInstance().logout(false, null);
		deleteRow(list, 1);
		await(() -> "删除失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("zoe", name(list, 2));
	}

	private void deleteRow(ListView list, int position) {
		// Calls the long-click listener directly, then presses delete in the popup window it
		// shows.
		list.getOnItemLongClickListener().onItemLongClick(list, row(list, position), position, 0);
		shadowOf(main.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.headercontact_delete).performClick();
	}

	@Test
	public void addContactInvitesTheScannedNameAndSendsNothingForAnEmptyName() throws Exception {
		openTab();
		click(R.id.iv_add_contact);
		// The add screen is launched from the started intent, which has no extras, so its name
		// dialog opens empty; confirming it must send nothing.
		Robolectric.buildActivity(AddContactActivity.class, started(main, AddContactActivity.class)).setup();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> "请输入用户名".equals(ShadowToast.getTextOfLatestToast()));
		// A scanned text with the benben_ prefix, in the form the me tab's QR code encodes, is
		// prefilled with the prefix removed.
		Robolectric.buildActivity(AddContactActivity.class, new Intent().putExtra("addText", "benben_bob")).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("bob", ((EditText) shadowOf(dialog).getView()).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		await(() -> "发送请求成功，等待对方验证".equals(ShadowToast.getTextOfLatestToast()));
		// bob logs in and hears the invitation (saved as a friend request)
		EMChatManager.getInstance().logout(false, null);
		EMChatManager.getInstance().login(chatId("bob"), "x", null);
		BlackListDao requests = new BlackListDao(main);
		await(() -> requests.getMessagesList().size() == 1);
		assertEquals(chatId("alice"), requests.getMessagesList().get(0).getFrom());
	}

	@Test
	public void friendRequestsAreAgreedOrRefusedAndTheUnreadCountClears() throws Exception {
		openTab();
		EMTestPeer.invite(chatId("bob"), chatId("alice"), "hi bob");
		EMTestPeer.invite(chatId("carol"), chatId("alice"), "hi carol");
		BlackListDao requests = new BlackListDao(main);
		// Both invitations count as unread until NewFriendsMsgActivity is created, which marks
		// them read.
		assertEquals(2, requests.getUnreadCount());
		Activity screen = Robolectric.buildActivity(NewFriendsMsgActivity.class).setup().get();
		assertEquals(0, requests.getUnreadCount());
		ListView list = (ListView) screen.findViewById(R.id.list);
		// The newest request comes first, so carol is row 0 and bob row 1.
		assertEquals("carol", name(list, 0));
		row(list, 0).findViewById(R.id.btn_refuse).performClick();
		row(list, 1).findViewById(R.id.btn_agree).performClick();
		await(() -> BenBenHelper.getInstance().getContactMap().containsKey("bob"));
		// Only the agreed request becomes a contact on the server; the refused one adds nothing.
		assertEquals(Arrays.asList(chatId("bob")), EMTestPeer.contacts(chatId("alice")));
	}

	@Test
	public void contactSyncFillsTheListOrShowsTheFailure() throws Exception {
		openTab();
		click(R.id.re_contacts_tab);
		ListView list = contacts();
		EMTestPeer.register(chatId("bob"), chatId("alice"));
		backend.addMember("bob", "x", "0");
		BenBenHelper.getInstance().syncContacts(null);
		// Expects two rows, the header and bob; the name check also proves that bob's details were
		// fetched from the backend.
		await(() -> list.getAdapter().getCount() == 2 && "bob".equals(name(list, 1)));
		// a contact whose details cannot be fetched stays
		backend.close();
		AtomicBoolean synced = new AtomicBoolean();
		BenBenHelper.getInstance().syncContacts(new EMValueCallBack<List<String>>() {
			public void onSuccess(List<String> names) {
				synced.set(true);
			}

			public void onError(int code, String message) {
			}
		});
		await(synced::get);
		assertTrue(BenBenHelper.getInstance().getContactMap().containsKey("bob"));
		// While logged out, the sync itself fails and its error toast is shown.
		EMChatManager.getInstance().logout(false, null);
		BenBenHelper.getInstance().syncContacts(null);
		await(() -> main.getString(0x7f0800fd).equals(ShadowToast.getTextOfLatestToast()));
		// a sync that ends after the list has left the screen is dropped
		Thread sync = new Thread(() -> BenBenHelper.getInstance().notifyContactSyncComplete(true));
		sync.start();
		sync.join();
		FragmentManager fm = MainActivity.friendsChildFragment.getFragmentManager();
		fm.beginTransaction().remove(MainActivity.friendsChildFragment).commit();
		fm.executePendingTransactions();
		idle();
	}

	@Test
	public void refreshBroadcastClearsImageCacheAndRefreshesBothLists() throws Exception {
		// Glide's singletons hold the cache dir of the test that first used them (a load still running
		// from an earlier test may ask for it later): give them this test's
		field(Glide.class, "glide").set(null, null);
		field(DiskLruCacheWrapper.class, "wrapper").set(null, null);
		// Rebuilds the disk cache wrapper for this test's photo cache dir, with a 1 << 20 byte (1
		// MiB) limit, before the app first asks for it.
		DiskLruCacheWrapper.get(Glide.getPhotoCacheDir(RuntimeEnvironment.getApplication()), 1 << 20);
		openTab();
		click(R.id.re_contacts_tab);
		// A file planted in Glide's disk cache directory; the broadcast must delete it.
		File cached = new File(main.getCacheDir(), "image_manager_disk_cache/x.0");
		cached.getParentFile().mkdirs();
		assertTrue(cached.createNewFile());
		// dan is saved as a contact with one received message, so after the refresh the contacts
		// list must have 3 rows and the conversation list one entry.
		BenBenHelper.getInstance().saveContact(new EaseUser("dan"));
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.setFrom(chatId("dan"));
		message.addBody(new TextMessageBody("hello"));
		EMChatManager.getInstance().saveMessage(message);
		main.sendBroadcast(new Intent("REFRESH_MESSAGE_CONTACT"));
		await(() -> !cached.exists() && contacts().getAdapter().getCount() == 3
				&& MainActivity.messageFragment.conversationListView.getAdapter().getCount() == 1);
	}

	@Test
	public void groupsRefreshAndOpenRequestsRoomsAndGroupChats() throws Exception {
		// Groups are tested on their own activity, without MainActivity, so only the login is
		// needed.
		loginAs("alice");
		GroupsActivity groups = Robolectric.buildActivity(GroupsActivity.class).setup().get();
		ListView list = (ListView) groups.findViewById(R.id.list);
		EMTestPeer.createGroup(chatId("bob"), "g1", "Tea", chatId("alice"));
		((SwipeRefreshLayout.OnRefreshListener) field(SwipeRefreshLayout.class, "mListener")
				.get(groups.findViewById(R.id.swipe_layout))).onRefresh();
		// The refresh listener is read from SwipeRefreshLayout's private field and called
		// directly, as a pull-to-refresh would call it; the new group g1 must then appear in the
		// 4-row list.
		idle();
		assertEquals(4, list.getAdapter().getCount());
		// Position 1 opens friend requests, position 3 opens group g1 as a group chat (chatType
		// 2), and position 2 opens the public rooms list.
		list.performItemClick(null, 1, 0);
		started(groups, NewFriendsMsgActivity.class);
		list.performItemClick(null, 3, 0);
		Intent chat = started(groups, ChatActivity.class);
		assertEquals("g1", chat.getStringExtra("userId"));
		assertEquals(2, chat.getIntExtra("chatType", 0));
		list.performItemClick(null, 2, 0);
		EMTestPeer.createChatRoom("r1", "Tea room", chatId("bob"));
		EMTestPeer.createChatRoom("r2", "Games", chatId("bob"));
		Activity rooms = Robolectric.buildActivity(PublicChatRoomsActivity.class,
				started(groups, PublicChatRoomsActivity.class)).setup().get();
		ListView roomList = (ListView) rooms.findViewById(R.id.list);
		// Rooms load asynchronously; typing into the query then filters them to the one whose name
		// matches Tea.
		await(() -> roomList.getAdapter().getCount() == 2);
		((EditText) rooms.findViewById(R.id.query)).setText("Tea");
		await(() -> roomList.getAdapter().getCount() == 1);
		roomList.performItemClick(null, 0, 0);
		assertEquals("r1", started(rooms, ChatActivity.class).getStringExtra("userId"));
	}

	@Test
	public void pickerReturnsCheckedContactsAndKeepsMembersChecked() throws Exception {
		openTab("bob", "carol");
		GroupPickContactsActivity pick = Robolectric.buildActivity(GroupPickContactsActivity.class,
				new Intent().putStringArrayListExtra("existMembers", new ArrayList<String>(Arrays.asList("bob"))))
				.setup().get();
		ListView list = (ListView) pick.findViewById(R.id.list);
		// bob is passed in existMembers as an existing member, so his box starts checked and
		// setChecked(false) does not clear it.
		CheckBox bob = (CheckBox) row(list, 0).findViewById(R.id.checkbox);
		View carol = row(list, 2);
		assertTrue(bob.isChecked());
		bob.setChecked(false);
		assertTrue(bob.isChecked());
		// Clicking carol's row toggles the box on the view passed in.
		list.performItemClick(carol, 2, 0);
		assertTrue(((CheckBox) carol.findViewById(R.id.checkbox)).isChecked());
		// save returns only newly checked names, so bob, already a member, is left out.
		pick.save(null);
		assertEquals(Arrays.asList("carol"),
				Arrays.asList(shadowOf(pick).getResultIntent().getStringArrayExtra("newmembers")));
	}

	@Test
	public void livePageLoadsItsAddressAndStepsBackThroughHistory() throws Exception {
		openTab();
		click(R.id.re_groups_tab);
		WebView web = (WebView) main.findViewById(R.id.directSeed_webView);
		// The live sub-tab loads the live page with this store's id as a query parameter.
		assertEquals("http://203.0.113.10/wap/tmpl/live/index.html?storeid=83", shadowOf(web).getLastLoadedUrl());
		// WebView.dispatchKeyEvent asks its (absent) engine first: ask the view's key listener itself
		Method info = View.class.getDeclaredMethod("getListenerInfo");
		info.setAccessible(true);
		Object listeners = info.invoke(web);
		View.OnKeyListener keys = (View.OnKeyListener) field(listeners.getClass(), "mOnKeyListener").get(listeners);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// With no history the key is not consumed, so back leaves the screen; once the view can go
		// back, the key is consumed and goBack is called exactly once.
		assertFalse(keys.onKey(web, KeyEvent.KEYCODE_BACK, back));
		shadowOf(web).setCanGoBack(true);
		assertTrue(keys.onKey(web, KeyEvent.KEYCODE_BACK, back));
		assertEquals(1, shadowOf(web).getGoBackInvocations());
	}
}
