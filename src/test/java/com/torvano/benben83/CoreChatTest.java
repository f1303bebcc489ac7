/*
 * Robolectric tests for the chat helper behind the screens: the sync a login starts, contact and
 * group events arriving through EMTestPeer, profile updates by command message, the EaseUI user
 * and notification providers, and logout. Each test logs in against the shared backend, then
 * checks the helper's in-memory contact map, the contact database, stored invite messages and the
 * broadcasts sent. A receiver registered before every test records local contact and group change
 * actions into heard, while broadcasts() reads the global broadcasts the application sent, so the
 * two kinds are checked separately.
 */
package com.torvano.benben83;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.easemob.EMCallBack;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMTestPeer;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.domain.EaseUser;
import com.torvano.benben83.db.BlackListDao;
import com.torvano.benben83.db.ContactDao;
import com.torvano.benben83.db.UserProfileStore;
import com.torvano.benben83.domain.InviteMessage;
import com.torvano.benben83.server.Backend;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CoreChatTest extends AppTestBase {
	/**
	 * Avatars are stored as file names and exposed as full URLs under this prefix.
	 */
	static final String AVATARS = Backend.BASE + "data/upload/mobile/useravatar/";
	final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Filled in delivery order by the local receiver; local broadcasts are delivered on the
	 * looper, so tests idle before reading it.
	 */
	final List<String> heard = new ArrayList<String>();

	@Before
	public void listen() {
		IntentFilter filter = new IntentFilter("action_contact_changed");
		filter.addAction("action_group_changed");
		LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				heard.add(intent.getAction());
			}
		}, filter);
	}

	/** Logs in and waits for the sync that the connection starts. */
	private BenBenHelper login(String user) throws InterruptedException {
		// Waits for all three synced flags of the settings store, since the sync runs after the
		// connection and the test would otherwise read half-filled stores.
		BenBenHelper helper = BenBenHelper.getInstance();
		loginAs(user);
		SettingsStore s = helper.getSettingsStore();
		await(() -> s.isContactsSynced() && s.isGroupsSynced() && s.isBlacklistSynced());
		return helper;
	}

	/** Actions of the global broadcasts sent so far. */
	private List<String> broadcasts() {
		List<String> actions = new ArrayList<String>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			actions.add(intent.getAction());
		}
		return actions;
	}

	@Test
	public void loginSyncsContactsGroupsAndBlacklist() throws Exception {
		Backend.Member bob = backend.addMember("bob", "x", "0");
		bob.nickname = "小鲍";
		EMTestPeer.register(chatId("alice"), chatId("bob"));
		final boolean[] told = new boolean[1];
		BenBenHelper helper = BenBenHelper.getInstance();
		// The listener gets the success of the contact sync; waiting for it means the contact map
		// is filled.
		helper.addContactSyncListener(success -> told[0] = success);
		loginAs("alice");
		await(() -> told[0]);
		EaseUser user = helper.getContactMap().get("bob");
		assertEquals("小鲍", user.getNick());
		assertEquals(AVATARS + bob.avatar, user.getAvatar());
		// Only bob, taken from the peer's contacts, with nickname and avatar from the backend
		// member.
		assertEquals(Collections.singleton("bob"), helper.getContactMap().keySet());
		assertEquals("小鲍", new ContactDao(app).getContactList().get("bob").getNick());
		SettingsStore settings = helper.getSettingsStore();
		assertTrue(settings.isContactsSynced());
		// Groups and blacklist sync after contacts, so they are awaited separately.
		await(() -> settings.isGroupsSynced() && settings.isBlacklistSynced());
	}

	@Test
	public void contactEventsFillStoresInviteMessagesAndBroadcast() throws Exception {
		BenBenHelper helper = login("alice");
		backend.addMember("bob", "x", "0").nickname = "小鲍";
		String me = chatId("alice"), bob = chatId("bob"), carol = chatId("carol"), dave = chatId("dave");
		EMTestPeer.invite(dave, me, "加个好友");
		// A second invite from dave replaces the first stored entry, leaving only its reason.
		EMTestPeer.invite(dave, me, "还是我");
		EMTestPeer.agree(bob, me);
		EMTestPeer.refuse(carol, me);
		assertEquals("小鲍", helper.getContactMap().get("bob").getNick());
		assertEquals("小鲍", new ContactDao(app).getContactList().get("bob").getNick());
		EMTestPeer.removeContact(bob, me);
		assertFalse(helper.getContactMap().containsKey("bob"));
		assertFalse(new ContactDao(app).getContactList().containsKey("bob"));

		BlackListDao store = new BlackListDao(app);
		Set<String> msgs = new HashSet<String>();
		for (InviteMessage m : store.getMessagesList()) {
			msgs.add(m.getFrom() + " " + m.getStatus() + " " + m.getReason());
		}
		// An accepted request adds bob as a contact and stores no invite entry, and a refusal is
		// stored with a null reason.
		assertEquals(new HashSet<String>(Arrays.asList(dave + " BEINVITEED 还是我", carol + " BEREFUSED null")), msgs);
		// The unread count of 4 is larger than the two stored entries, so replacing dave's invite
		// did not lower it.
		assertEquals(4, store.getUnreadCount());
		idle();
		// Five contact events produce six contact change broadcasts.
		assertEquals(Collections.nCopies(6, "action_contact_changed"), heard);
	}

	@Test
	public void groupNoticesAreSavedIntoTheGroupAndBroadcast() throws Exception {
		login("alice");
		String me = chatId("alice"), gina = chatId("gina"), hank = chatId("hank");
		EMTestPeer.createGroup(gina, "g1", "吉娜群", me);
		EMTestPeer.createGroup(me, "g2", "自家群");
		EMTestPeer.applyToGroup(hank, "g2", "让我进群");
		EMTestPeer.acceptApplication(gina, "g1", me);

		// Being invited into g1 and having the application accepted each add a text notice to the
		// g1 conversation, in that order.
		List<EMMessage> notices = EMTestPeer.messages(me, "g1");
		assertEquals(2, notices.size());
		assertEquals(gina + " 邀请你加入了群聊", ((TextMessageBody) notices.get(0).getBody()).getMessage());
		assertEquals(gina + " 同意了你的群聊申请", ((TextMessageBody) notices.get(1).getBody()).getMessage());
		BlackListDao store = new BlackListDao(app);
		InviteMessage apply = store.getMessagesList().get(0);
		// An application to my own group g2 is stored with group id, name, reason and BEAPPLYED
		// status, counted as one unread.
		assertEquals(hank + " g2 自家群 让我进群 BEAPPLYED", apply.getFrom() + " " + apply.getGroupId() + " "
				+ apply.getGroupName() + " " + apply.getReason() + " " + apply.getStatus());
		assertEquals(1, store.getUnreadCount());
		idle();
		assertEquals(Collections.nCopies(3, "action_group_changed"), heard);
	}

	@Test
	public void cmdMessageUpdatesTheFriendsNickAndAvatar() throws Exception {
		BenBenHelper helper = login("alice");
		Map<String, Object> attrs = new HashMap<String, Object>();
		attrs.put("avatarName", "bob_new.png");
		attrs.put("nickname", "新昵称");
		// The update_profile command carries the new avatar file name and nickname in its
		// attributes.
		EMTestPeer.sendCmd(chatId("bob"), chatId("alice"), "update_profile", attrs);
		EaseUser bob = helper.getContactMap().get("bob");
		assertEquals("新昵称", bob.getNick());
		assertEquals(AVATARS + "bob_new.png", bob.getAvatar());
		// The new avatar reaches both the contact map and the contact database, and a global
		// REFRESH_MESSAGE_CONTACT broadcast is sent.
		assertEquals(AVATARS + "bob_new.png", new ContactDao(app).getContactList().get("bob").getAvatar());
		assertTrue(broadcasts().contains("REFRESH_MESSAGE_CONTACT"));
	}

	@Test
	public void providersAnswerUsersAndNotificationSettings() throws Exception {
		backend.addMember("bob", "x", "0").nickname = "小鲍";
		EMTestPeer.register(chatId("alice"), chatId("bob"));
		login("alice");
		backend.member("alice").nickname = "爱丽丝";
		EaseUI.EaseUserProfileProvider users = EaseUI.getInstance().getUserProfileProvider();
		// My own nickname is changed on the backend after login; the own profile is not there yet
		// and is fetched, and action_update_user marks its arrival.
		assertNull(users.getUser(chatId("alice")));
		await(() -> broadcasts().contains("action_update_user"));
		EaseUser own = users.getUser(chatId("alice"));
		assertEquals("爱丽丝", own.getNick());
		assertEquals(AVATARS + backend.member("alice").avatar, own.getAvatar());
		assertEquals("小鲍", users.getUser(chatId("bob")).getNick());
		// A user who is neither me nor a contact gets null.
		assertNull(users.getUser(chatId("stranger")));

		EaseUI.EaseSettingsProvider settings = EaseUI.getInstance().getSettingsProvider();
		String me = chatId("alice");
		// Single chats are checked against disabled_users by sender and group chats against
		// disabled_groups by group id, so bob is muted alone but not in g2, and carol is muted
		// only in g1.
		app.getSharedPreferences("benben_chat_settings", 0).edit()
				.putStringSet("disabled_users", Collections.singleton(chatId("bob")))
				.putStringSet("disabled_groups", Collections.singleton("g1")).commit();
		assertFalse(settings.isMsgNotifyAllowed(message(chatId("bob"), me, EMMessage.ChatType.Chat)));
		assertTrue(settings.isMsgNotifyAllowed(message(chatId("carol"), me, EMMessage.ChatType.Chat)));
		assertFalse(settings.isMsgNotifyAllowed(message(chatId("carol"), "g1", EMMessage.ChatType.GroupChat)));
		assertTrue(settings.isMsgNotifyAllowed(message(chatId("bob"), "g2", EMMessage.ChatType.GroupChat)));
		// msg_notify set to false mutes every message, even from a sender on neither list.
		app.getSharedPreferences("benben_chat_settings", 0).edit().putBoolean("msg_notify", false).commit();
		assertFalse(settings.isMsgNotifyAllowed(message(chatId("carol"), me, EMMessage.ChatType.Chat)));
	}

	/**
	 * A received text message with only sender, recipient and chat type set, which is all the
	 * settings provider checks.
	 */
	private static EMMessage message(String from, String to, EMMessage.ChatType type) {
		EMMessage message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		message.setFrom(from);
		message.setTo(to);
		message.setChatType(type);
		return message;
	}

	@Test
	public void logoutResetsStateAndTheNextLoginSyncsAgain() throws Exception {
		backend.addMember("bob", "x", "0");
		EMTestPeer.register(chatId("alice"), chatId("bob"));
		final BenBenHelper helper = login("alice");
		// Loads the session state so logout can be shown to unload it.
		helper.getSessionState().load();
		await(() -> helper.getSessionState().isLoaded());
		assertFalse(UserProfileStore.getInstance().getUserProfiles().isEmpty());
		final boolean[] done = new boolean[1];
		helper.logout(true, new EMCallBack() {
			public void onSuccess() {
				done[0] = true;
			}

			public void onError(int code, String message) {
			}

			public void onProgress(int progress, String status) {
			}
		});
		// onSuccess has already run when logout returns, so no wait is needed.
		assertTrue(done[0]);
		assertFalse(helper.isContactsSynced() || helper.isGroupsSynced());
		assertFalse(helper.getSettingsStore().isContactsSynced() || helper.getSettingsStore().isBlacklistSynced());
		assertFalse(helper.getSessionState().isLoaded());
		// The contact map is null rather than empty until the next sync, and the stored profiles
		// are cleared.
		assertNull(helper.getContactMap());
		assertTrue(UserProfileStore.getInstance().getUserProfiles().isEmpty());

		backend.addMember("dave", "x", "0");
		EMTestPeer.register(chatId("carol"), chatId("dave"));
		login("carol");
		// The second login syncs only carol's contact dave, with nothing kept from alice.
		assertEquals(Collections.singleton("dave"), helper.getContactMap().keySet());
		EMTestPeer.createGroup(chatId("gina"), "g1", "吉娜群", chatId("carol"));
		// carol's g1 conversation holds just the one invite notice.
		assertEquals(1, EMTestPeer.messages(chatId("carol"), "g1").size());
	}
}
