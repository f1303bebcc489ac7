/*
 * Drives the voice and video call screens, the video recorder and the video picker against the
 * backend, the test chat peer and the Media provider. Each call test logs in as ME with BOB as a
 * contact, and starts a call from BOB's chat menu or as an incoming call from BOB. It then checks
 * the status text, the audio switches and the record left in the conversation when the screen
 * closes. The recorder and picker tests read and scan media through Media, registered under the
 * "media" authority.
 */
package com.torvano.benben83;

import static com.torvano.benben83.ChatTest.BOB;
import static com.torvano.benben83.ChatTest.ME;
import static com.torvano.benben83.ChatTest.last;
import static com.torvano.benben83.ChatTest.start;
import static com.torvano.benben83.ChatTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.easemob.chat.EMCallStateChangeListener.CallError;
import com.easemob.chat.EMTestPeer;
import com.easemob.chat.VideoMessageBody;
import com.torvano.benben83.activity.ChatActivity;
import com.torvano.benben83.activity.ImageGridActivity;
import com.torvano.benben83.activity.RecorderVideoActivity;
import com.torvano.benben83.activity.VideoCallActivity;
import com.torvano.benben83.activity.VoiceCallActivity;
import com.torvano.benben83.widget.ChatRowVoiceCall;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;

public class CallTest extends AppTestBase {

	/** The device's media store: one video, and a scan that gives each file a media uri. */
	public static class Media extends ContentProvider {
		/**
		 * The uri that the scan returns, which the recorder hands back and the picker resolves.
		 */
		static final Uri SCANNED = Uri.parse("content://media/external/video/media/7");

		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// Every query gets the same single row whatever the uri: a path, a 65000 ms duration
			// and 2048 bytes. The picker shows these as "01:05" and "2.00KB".
			MatrixCursor cursor = new MatrixCursor(new String[] { "_data", "duration", "_size" });
			cursor.addRow(new Object[] { "/sdcard/DCIM/a.mp4", 65000, 2048L });
			return cursor;
		}

		public Bundle call(String method, String arg, Bundle extras) {
			Bundle out = new Bundle();
			// Answered the same way for any method; the recorder's result uri comes from here.
			out.putParcelable(Intent.EXTRA_STREAM, SCANNED);
			return out;
		}

		public boolean onCreate() { return true; }
		public String getType(Uri uri) { return null; }
		public Uri insert(Uri uri, ContentValues v) { return null; }
		public int delete(Uri uri, String s, String[] a) { return 0; }
		public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Bob is my contact (the login's sync gives him his nickname). */
	private void meAndBob() throws Exception {
		// BOB is registered with a nickname that the call screens must show.
		backend.addMember(BOB, "secret", "0").nickname = "Bobby";
		// Lets the test peer act as BOB toward ME for calls and messages.
		EMTestPeer.register(chatId(BOB), chatId(ME));
		loginAs(ME);
		ChatTest.profile();
		// a device with a playable ringtone
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		// Waits until the contact sync has brought BOB's nickname in.
		await(() -> BenBenHelper.getInstance().isContactsSynced());
	}

	/** Taps the item of the extend menu ("+") of the chat screen. */
	private static void chatMenu(ChatActivity chat, String item) {
		ChatTest.find(chat, v -> v instanceof Button && "+".contentEquals(((Button) v).getText())).performClick();
		ShadowAlertDialog menu = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// The item is picked by its label, so a change in menu order does not break the tests.
		menu.clickOnItem(Arrays.asList(menu.getItems()).indexOf(item));
	}

	/** A call started from the menu of Bob's chat screen. */
	private static Intent callFromChat(String item) {
		ChatActivity chat = ChatTest.chatWith(BOB);
		chatMenu(chat, item);
		Intent intent = shadowOf(chat).getNextStartedActivity();
		// The default is true, so a missing extra also fails: the call must be outgoing.
		assertFalse(intent.getBooleanExtra("isComingCall", true));
		return intent;
	}

	/** Bob calls; CallReceiver opens the call screen, which shows his nickname. */
	private Activity incoming(boolean video) throws Exception {
		assertTrue(EMTestPeer.callIn(chatId(BOB), chatId(ME), video));
		idle();
		// The screen is started outside any activity, so its intent is read from the application's
		// started activities.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Activity call = start(video ? VideoCallActivity.class : VoiceCallActivity.class, intent);
		TextView nick = (TextView) call.findViewById(R.id.tv_nick);
		// The nickname arrives later than the screen, so it is awaited.
		await(() -> "Bobby".contentEquals(nick.getText()));
		return call;
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	private static String status(Activity call) {
		// The video screen shows its state in tv_is_canceled, and the voice screen in
		// tv_call_state.
		View status = call.findViewById(call instanceof VideoCallActivity ? R.id.tv_is_canceled : R.id.tv_call_state);
		return ((TextView) status).getText().toString();
	}

	/** The screen closes 200 ms after the call ends, leaving a call record in Bob's conversation. */
	private static String closedWithRecord(Activity call, String kind) {
		// Advances the clock by exactly the close delay.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(call.isFinishing());
		// The record must carry the kind flag, "is_video_call" or "is_voice_call";
		// ChatRowVoiceCall picks its icon by "is_video_call".
		assertTrue(ChatTest.lastMessage(ME, BOB).getBooleanAttribute(kind, false));
		return last(ME, BOB);
	}

	@Test
	public void incomingVideoCallAnsweredAndHungUpIsRecorded() throws Exception {
		meAndBob();
		Activity call = incoming(true);
		click(call, R.id.btn_answer_call);
		assertEquals("通话中…", status(call));
		assertEquals(View.VISIBLE, call.findViewById(R.id.chronometer).getVisibility());
		click(call, R.id.btn_hangup_call);
		String record = closedWithRecord(call, "is_video_call");
		// The duration shows two-digit minutes and seconds, e.g. "通话时长 00:03".
		assertTrue(record, record.matches("通话时长 \\d\\d:\\d\\d"));
		View row = ChatTest.row(ChatTest.chatWith(BOB), 0);
		// The record is the only message in the conversation, so it is row 0.
		assertTrue(row instanceof ChatRowVoiceCall);
		assertNotNull(text(row, record));
	}

	@Test
	public void incomingVideoCallRefusedOrEndedByCaller() throws Exception {
		meAndBob();
		Activity call = incoming(true);
		click(call, R.id.btn_refuse_call);
		assertEquals("已拒绝", closedWithRecord(call, "is_video_call"));
		call = incoming(true);
		click(call, R.id.btn_answer_call);
		// ERROR_NONE from the peer is an ordinary hang-up by the caller, shown as "对方已经挂断".
		EMTestPeer.endCall(CallError.ERROR_NONE);
		idle();
		assertEquals("对方已经挂断", status(call));
		closedWithRecord(call, "is_video_call");
	}

	private Activity outgoing() {
		Activity call = start(VideoCallActivity.class, callFromChat("视频通话"));
		assertEquals("正在呼叫…", status(call));
		assertNotNull(text(call.findViewById(R.id.tv_nick), "Bobby"));
		// the camera preview surface gets ready: the call is placed
		SurfaceView local = (SurfaceView) call.findViewById(R.id.local_surface);
		for (SurfaceHolder.Callback callback : shadowOf(local).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(local.getHolder());
		}
		idle();
		assertEquals(chatId(BOB), EMTestPeer.callPeer());
		return call;
	}

	@Test
	public void outgoingVideoCallConnectsTogglesAudioOrIsRefused() throws Exception {
		meAndBob();
		Activity call = outgoing();
		EMTestPeer.answer();
		idle();
		assertEquals("通话中…", status(call));
		AudioManager audio = (AudioManager) call.getSystemService(Context.AUDIO_SERVICE);
		// Mute switches the microphone, and the camera-off button turns the speakerphone on, then
		// off again.
		click(call, R.id.iv_mute);
		assertTrue(audio.isMicrophoneMute());
		click(call, R.id.iv_cameraoff);
		assertTrue(audio.isSpeakerphoneOn());
		click(call, R.id.iv_cameraoff);
		assertFalse(audio.isSpeakerphoneOn());
		// The first screen is closed so that the next outgoing call starts on a new screen.
		call.finish();
		call = outgoing();
		// REJECTED ends the call as refused by the callee, which is recorded as "对方已拒绝".
		EMTestPeer.endCall(CallError.REJECTED);
		idle();
		assertEquals("对方已拒绝", closedWithRecord(call, "is_video_call"));
	}

	@Test
	public void incomingVoiceCallAnsweredHungUpOrRefused() throws Exception {
		meAndBob();
		Activity call = incoming(false);
		click(call, R.id.btn_answer_call);
		assertEquals("通话中…", status(call));
		click(call, R.id.btn_hangup_call);
		assertTrue(closedWithRecord(call, "is_voice_call").startsWith("通话时长"));
		call = incoming(false);
		click(call, R.id.btn_refuse_call);
		assertEquals("已拒绝", closedWithRecord(call, "is_voice_call"));
	}

	@Test
	public void outgoingVoiceCallFromTheChatIsAnsweredOrRefused() throws Exception {
		meAndBob();
		Activity call = start(VoiceCallActivity.class, callFromChat("语音通话"));
		// A voice call is placed as soon as the screen starts; there is no surface to wait for.
		assertEquals(chatId(BOB), EMTestPeer.callPeer());
		assertEquals("Bobby", ((TextView) call.findViewById(R.id.tv_nick)).getText().toString());
		EMTestPeer.answer();
		idle();
		assertEquals("通话中…", status(call));
		click(call, R.id.btn_hangup_call);
		assertTrue(closedWithRecord(call, "is_voice_call").startsWith("通话时长"));
		call = start(VoiceCallActivity.class, callFromChat("语音通话"));
		EMTestPeer.endCall(CallError.REJECTED);
		idle();
		assertEquals("对方已拒绝", closedWithRecord(call, "is_voice_call"));
	}

	/** Records a clip (the test writes the file the recorder would) and stops: the send/discard question shows. */
	private static File record(Activity recorder, int button) throws Exception {
		click(recorder, R.id.recorder_start);
		// The output path is private, so it is read by reflection after the start click has chosen
		// it.
		Field path = RecorderVideoActivity.class.getDeclaredField("videoPath");
		path.setAccessible(true);
		File file = new File((String) path.get(recorder));
		assertTrue(file.createNewFile());
		click(recorder, R.id.recorder_stop);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
		idle();
		return file;
	}

	@Test
	public void recorderReturnsScannedUriDiscardDeletesBackCloses() throws Exception {
		// Registered under the "media" authority, so the recorder's scan call and the picker's
		// queries reach Media.
		Robolectric.setupContentProvider(Media.class, "media");
		Activity recorder = start(RecorderVideoActivity.class, new Intent());
		record(recorder, AlertDialog.BUTTON_POSITIVE);
		await(recorder::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
		// The returned uri is the one Media.call gave, under the extra "uri".
		assertEquals(Media.SCANNED, shadowOf(recorder).getResultIntent().getParcelableExtra("uri"));
		recorder = start(RecorderVideoActivity.class, new Intent());
		// Discarding deletes the recorded file and closes the recorder.
		assertFalse(record(recorder, AlertDialog.BUTTON_NEGATIVE).exists());
		assertTrue(recorder.isFinishing());
		recorder = start(RecorderVideoActivity.class, new Intent());
		recorder.onBackPressed();
		assertTrue(recorder.isFinishing());
		// Back without recording finishes with RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(recorder).getResultCode());
	}

	@Test
	public void pickerListsVideosAndHandsOnARecordedClip() {
		Robolectric.setupContentProvider(Media.class, "media");
		Activity picker = start(ImageGridActivity.class, new Intent());
		GridView grid = (GridView) picker.findViewById(R.id.gridView);
		// There is one entry more than the single media row: position 0 opens the recorder, and
		// position 1 is the video.
		assertEquals(2, grid.getAdapter().getCount());
		View cell = grid.getAdapter().getView(1, null, grid);
		// 65000 ms is 1 min 5 s, and 2048 bytes are 2.00 KB.
		assertNotNull(text(cell, "01:05"));
		assertNotNull(text(cell, "2.00KB"));
		grid.performItemClick(null, 0, 0);
		IntentForResult recorder = shadowOf(picker).getNextStartedActivityForResult();
		assertEquals(RecorderVideoActivity.class.getName(), recorder.intent.getComponent().getClassName());
		// A recorder result carrying the scanned uri makes the picker look the clip up and finish
		// with its path and its duration in ms.
		shadowOf(picker).receiveResult(recorder.intent, Activity.RESULT_OK, new Intent().putExtra("uri", Media.SCANNED));
		assertTrue(picker.isFinishing());
		assertEquals("/sdcard/DCIM/a.mp4", shadowOf(picker).getResultIntent().getStringExtra("path"));
		assertEquals(65000, shadowOf(picker).getResultIntent().getIntExtra("dur", 0));
	}

	@Test
	public void videoPickedInTheChatReachesTheFriendWithItsLength() throws Exception {
		meAndBob();
		Robolectric.setupContentProvider(Media.class, "media");
		ChatActivity chat = ChatTest.chatWith(BOB);
		chatMenu(chat, "视频");
		IntentForResult pick = shadowOf(chat).getNextStartedActivityForResult();
		Activity picker = start(ImageGridActivity.class, pick.intent);
		((GridView) picker.findViewById(R.id.gridView)).performItemClick(null, 1, 1);
		shadowOf(chat).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		VideoMessageBody video = (VideoMessageBody) ChatTest.lastMessage(BOB, ME).getBody();
		assertEquals("/sdcard/DCIM/a.mp4", video.getLocalUrl());
		// The length is in seconds: 65000 ms becomes 65.
		assertEquals(65, video.getLength());
	}
}
