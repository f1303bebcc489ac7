/*
 * Robolectric tests for one-to-one chat: opening a conversation from the main screen's list,
 * sending and receiving text, notifications that reopen a chat, the long-press copy, delete and
 * forward menu, the conversation list's own rules, and two small result screens. Messages are sent
 * and read through EMTestPeer by chat ids, and screens are found by walking view trees with find()
 * and text(). meAndBob() logs in, stores a profile and registers Bob before a test sends anything,
 * and row() builds list rows from the ChatFragment adapter so a test can read a message as it
 * would be drawn.
 */
package com.torvano.benben83;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.EMError;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMTestPeer;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.widget.EaseConversationList;
import com.torvano.benben83.activity.ChatActivity;
import com.torvano.benben83.activity.ContextMenuActivity;
import com.torvano.benben83.activity.EditActivity;
import com.torvano.benben83.activity.ExitGroupDialog;
import com.torvano.benben83.activity.ForwardMessageActivity;
import com.torvano.benben83.activity.MainActivity;
import com.torvano.benben83.db.UserProfileStore;
import com.torvano.benben83.domain.UserProfileBean;
import com.torvano.benben83.fragment.ChatFragment;
import com.torvano.benben83.fragment.MessageFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Predicate;

public class ChatTest extends AppTestBase {
	static final String ME = "13900000001", BOB = "13900000002";

	/**
	 * Depth-first and root first: returns the first view, in child order, that matches, or null;
	 * for a view that is not a ViewGroup the loop never runs.
	 */
	static View find(View root, Predicate<View> match) {
		if (match.test(root)) {
			return root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			View found = find(((ViewGroup) root).getChildAt(i), match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static View find(Activity activity, Predicate<View> match) {
		return find(activity.getWindow().getDecorView(), match);
	}

	static View text(View root, String text) {
		// contentEquals compares the characters of any CharSequence, so styled text still matches
		// the plain string.
		return find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
	}

	static <T extends Activity> T start(Class<? extends T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Builds a fresh row view for the given message position from the list's adapter, or returns
	 * null past the last message, which lets a test assert a deleted row is gone.
	 */
	static View row(ChatActivity chat, int position) {
		ListView rows = ((ChatFragment) chat.getSupportFragmentManager()
				.findFragmentById(R.id.layoutEasemobContainer)).messageList.getListView();
		return position < rows.getAdapter().getCount() ? rows.getAdapter().getView(position, null, rows) : null;
	}

	/**
	 * Chat type 1 is the one-to-one chat; the notification test expects 1 there and 2 for a group.
	 */
	static ChatActivity chatWith(String user) {
		return start(ChatActivity.class, new Intent().putExtra("userId", chatId(user)).putExtra("chatType", 1));
	}

	/**
	 * Takes the newest message of the owner's conversation with the other id; an empty
	 * conversation throws.
	 */
	static EMMessage lastMessage(String owner, String with) {
		java.util.List<EMMessage> messages = EMTestPeer.messages(chatId(owner), chatId(with));
		return messages.get(messages.size() - 1);
	}

	static String last(String owner, String with) {
		return ((TextMessageBody) lastMessage(owner, with).getBody()).getMessage();
	}

	/** The profile a login leaves behind (else each own row asks the server for it, answering after the test). */
	static void profile() {
		UserProfileBean profile = new UserProfileBean();
		profile.setMember_name(ME);
		UserProfileStore.getInstance().saveProfile(profile);
	}

	void meAndBob() throws Exception {
		loginAs(ME);
		profile();
		// Bob is registered with the test peer, linked to my chat id, before any message is sent.
		EMTestPeer.register(chatId(BOB), chatId(ME));
	}

	/** The main screen's friends tab with its conversation list. */
	static EaseConversationList conversations(MainActivity main) {
		// Clicking the friends tab shows the fragment whose conversation list is returned.
		main.findViewById(R.id.ll_friends_container).performClick();
		idle();
		return ((MessageFragment) main.getSupportFragmentManager().findFragmentById(R.id.container_contacts))
				.conversationListView;
	}

	@Test
	public void openChatFromListSendTextAndReceive() throws Exception {
		meAndBob();
		EMTestPeer.sendText(chatId(BOB), chatId(ME), "hi");
		MainActivity main = start(MainActivity.class, null);
		conversations(main).performItemClick(null, 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(chatId(BOB), intent.getStringExtra("userId"));
		ChatActivity chat = start(ChatActivity.class, intent);
		View send = find(chat, v -> v instanceof Button && "发送".contentEquals(((Button) v).getText()));
		// The input is still empty, so nothing is sent and Bob's newest message remains his own
		// hi.
		send.performClick();
		assertEquals("hi", last(BOB, ME));
		((EditText) find(chat, v -> v instanceof EditText)).setText("hello");
		send.performClick();
		assertEquals("hello", last(BOB, ME));
		// Row 0 is Bob's hi, row 1 my hello, and row 2 the yo that arrives while the chat is open
		// and is shown once the looper idles.
		assertNotNull(text(row(chat, 1), "hello"));
		EMTestPeer.sendText(chatId(BOB), chatId(ME), "yo");
		idle();
		assertNotNull(text(row(chat, 2), "yo"));
	}

	/**
	 * Reads the first posted notification and returns the intent saved in its content
	 * PendingIntent, which must open ChatActivity.
	 */
	private static Intent notified() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
		assertEquals(ChatActivity.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void backgroundMessageRaisesNotificationOpeningTheChat() throws Exception {
		meAndBob();
		EMTestPeer.sendText(chatId(BOB), chatId(ME), "hi");
		assertEquals(chatId(BOB), notified().getStringExtra("userId"));
		assertEquals(1, notified().getIntExtra("chatType", 0));
		// A group message is notified with the group id as userId and chat type 2.
		EMTestPeer.createGroup(chatId(BOB), "g1", "G", chatId(ME));
		EMTestPeer.sendGroupText(chatId(BOB), "g1", "all");
		assertEquals("g1", notified().getStringExtra("userId"));
		assertEquals(2, notified().getIntExtra("chatType", 0));
	}

	/** Long-presses the first message, picks menu item (0 copy, 1 delete, 2 forward); returns the next request. */
	private static IntentForResult menu(ChatActivity chat, int item) {
		// The long press starts ContextMenuActivity for a result; the chosen item's result code is
		// fed back to the chat, which may start a further request, as forward does with its
		// contact picker.
		find(row(chat, 0), View::isLongClickable).performLongClick();
		IntentForResult request = shadowOf(chat).getNextStartedActivityForResult();
		Activity menu = start(ContextMenuActivity.class, request.intent);
		((ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(item)
				.performClick();
		shadowOf(chat).receiveResult(request.intent, shadowOf(menu).getResultCode(), null);
		return shadowOf(chat).getNextStartedActivityForResult();
	}

	@Test
	public void longPressCopiesDeletesAndForwards() throws Exception {
		meAndBob();
		EMTestPeer.register(chatId("carol"), chatId(ME));
		BenBenHelper.getInstance().saveContact(new EaseUser("carol"));
		EMTestPeer.sendText(chatId(BOB), chatId(ME), "one");
		EMTestPeer.sendText(chatId(BOB), chatId(ME), "two");
		ChatActivity chat = chatWith(BOB);
		// Item 0 copies message one, the first row, to the clipboard.
		menu(chat, 0);
		ClipboardManager clip = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("one", clip.getPrimaryClip().getItemAt(0).getText().toString());
		// Deleting row 0 leaves a single row and a single stored message, so message two is now
		// first and is the one forwarded.
		menu(chat, 1);
		assertNull(row(chat, 1));
		assertEquals(1, EMTestPeer.messages(chatId(ME), chatId(BOB)).size());
		IntentForResult pick = menu(chat, 2);
		Activity forward = start(ForwardMessageActivity.class, pick.intent);
		((ListView) forward.findViewById(R.id.list)).performItemClick(null, 0, 0);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		shadowOf(chat).receiveResult(pick.intent, shadowOf(forward).getResultCode(),
				shadowOf(forward).getResultIntent());
		// The forwarded text appears as the newest message in carol's conversation with me.
		assertEquals("two", last("carol", ME));
	}

	@Test
	public void conversationListRefusesSelfDeletesAndShowsNetError() throws Exception {
		meAndBob();
		EMTestPeer.sendText(chatId(BOB), chatId(ME), "hi");
		EMTestPeer.sendText(chatId(ME), chatId(ME), "note");
		MainActivity main = start(MainActivity.class, null);
		EaseConversationList list = conversations(main);
		// Bob's chat and my note to myself give two conversations; the unread label shows the
		// single unread from Bob.
		assertEquals(2, list.getAdapter().getCount());
		TextView unread = (TextView) main.findViewById(R.id.unread_label);
		assertEquals("1", unread.getText().toString());
		// The list order is not assumed, so the position of my own conversation is looked up.
		int self = chatId(ME).equals(list.getItem(0).getUserName()) ? 0 : 1;
		list.performItemClick(null, self, 0);
		assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
		// Long-pressing the other conversation opens a popup whose delete view removes it, which
		// also hides the unread label.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1 - self), 1 - self, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.pic_del).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(View.INVISIBLE, unread.getVisibility());
		EMTestPeer.disconnect(EMError.UNABLE_CONNECT_TO_SERVER);
		idle();
		// A lost connection shows a visible error text on the main screen after the looper idles.
		assertTrue(text(main.getWindow().getDecorView(), "连接不到聊天服务器").isShown());
	}

	@Test
	public void editReturnsTextAndExitDialogConfirmsOnlyByButton() {
		EditActivity edit = start(EditActivity.class, new Intent().putExtra("data", "a"));
		((EditText) edit.findViewById(R.id.et_nick)).setText("new");
		// The screen's only button returns the edited text under the same data extra, with
		// RESULT_OK.
		find(edit, v -> v instanceof Button).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals("new", shadowOf(edit).getResultIntent().getStringExtra("data"));
		ExitGroupDialog exit = start(ExitGroupDialog.class, new Intent());
		// Cancel finishes the dialog with RESULT_CANCELED; only the exit button gives RESULT_OK.
		text(exit.getWindow().getDecorView(), "取消").performClick();
		assertTrue(exit.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(exit).getResultCode());
		exit = start(ExitGroupDialog.class, new Intent());
		exit.findViewById(R.id.btn_exit_grp).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(exit).getResultCode());
	}
}
