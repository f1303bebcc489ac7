/*
 * Runs the voice call screen for an outgoing or an incoming call, using status, timer, sound and
 * call-state fields inherited from CallActivity. onCreate marks a voice call as active in
 * BenBenHelper and registers a CallStateHandler for call events. It then either dials with a
 * looping ring-back tone, or rings the default ringtone and offers answer and reject. onClick
 * drives mute, speaker, reject, answer and hang-up through EMChatManager; when a call command
 * throws, it saves a call record and finishes. onDestroy clears the active flag.
 */
package com.torvano.benben83.activity;

import android.media.AudioManager;
import android.media.RingtoneManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.torvano.benben83.BenBenHelper;
import com.torvano.benben83.R;
import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.util.AppUtils;

import java.util.UUID;

/**
 * 语音通话页面
 */
public class VoiceCallActivity extends CallActivity implements View.OnClickListener {
	private LinearLayout incomingLayout;
	private LinearLayout controlLayout;
	private Button hangupButton;
	private Button rejectButton;
	private Button answerButton;
	private ImageView micButton;
	private ImageView speakerButton;
	private boolean micMuted;
	private boolean speakerOn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated instance (non-null saved state) closes immediately instead of dialing or
		// ringing a second time.
		if (savedInstanceState != null) {
			finish();
			return;
		}
		setContentView(R.layout.activity_voicecall);
		BenBenHelper.getInstance().isVoiceCalling = true;
		// These flags wake the screen, show the call over the lock screen and keep the display on
		// for the whole call.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
				| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		statusText = (TextView) findViewById(R.id.tv_call_state);
		TextView nickText = (TextView) findViewById(R.id.tv_nick);
		callTimer = (Chronometer) findViewById(R.id.chronometer);
		incomingLayout = (LinearLayout) findViewById(R.id.ll_coming_call);
		controlLayout = (LinearLayout) findViewById(R.id.ll_voice_control);
		rejectButton = (Button) findViewById(R.id.btn_refuse_call);
		answerButton = (Button) findViewById(R.id.btn_answer_call);
		hangupButton = (Button) findViewById(R.id.btn_hangup_call);
		micButton = (ImageView) findViewById(R.id.iv_mute);
		speakerButton = (ImageView) findViewById(R.id.iv_handsfree);
		rejectButton.setOnClickListener(this);
		answerButton.setOnClickListener(this);
		hangupButton.setOnClickListener(this);
		micButton.setOnClickListener(this);
		speakerButton.setOnClickListener(this);

		// A new random id for every call screen.
		callID = UUID.randomUUID().toString();
		isInComingCall = getIntent().getBooleanExtra("isComingCall", false);
		username = getIntent().getStringExtra("username");
		int storeId = BenBenApplication.getInstance().storeId;
		// The converted name is what is displayed and sent to the add-friend request; the raw
		// username is what makeVoiceCall dials.
		String easemobUsername = AppUtils.convertUsername(username, storeId);
		callStateListener = new CallStateHandler(this);
		EMChatManager.getInstance().addCallStateChangeListener(callStateListener);

		if (!isInComingCall) {// 去电
			String nick = getIntent().getStringExtra("nick");
			// A missing nick, or the literal text "null", falls back to the converted name.
			nickText.setText(TextUtils.isEmpty(nick) || "null".equals(nick) ? easemobUsername : nick);
			// One stream on the ring channel is enough for the single ring-back tone.
			soundPool = new SoundPool(1, AudioManager.STREAM_RING, 0);
			outgoing = soundPool.load(this, R.raw.benben_call, 1);
			incomingLayout.setVisibility(View.INVISIBLE);
			hangupButton.setVisibility(View.VISIBLE);
			statusText.setText(R.string.calling);
			// SoundPool.load is asynchronous, so playback waits 300 ms for the sample; loop -1
			// repeats until stopped, at 30% volume on each side.
			handler.postDelayed(new Runnable() {
				public void run() {
					streamId = soundPool.play(outgoing, 0.3f, 0.3f, 1, -1, 1f);
				}
			}, 300);
			try {
				EMChatManager.getInstance().makeVoiceCall(username);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(this, R.string.chat_call_connect_failed, Toast.LENGTH_SHORT).show();
				finish();
			}
		} else {// 来电
			// Without a network the request is skipped; AddFriendCallback receives nickText and
			// the converted name, so filling in the caller's label is left to it.
			if (AppUtils.isNetworkAvailable(this)) {
				String url = "http://203.0.113.10/mobile/index.php?act=chat&op=add_friend&username="
						+ easemobUsername + "&storeid=" + storeId;
				new HttpUtils().send(HttpMethod.GET, url, new AddFriendCallback(nickText, easemobUsername));
			}
			controlLayout.setVisibility(View.INVISIBLE);
			// Ringtone mode with the speaker on lets the incoming ring be heard without holding
			// the phone.
			audioManager.setMode(AudioManager.MODE_RINGTONE);
			audioManager.setSpeakerphoneOn(true);
			ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE));
			ringtone.play();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_mute:
			// Each tap flips the mute state and applies it to the microphone through the
			// AudioManager.
			micMuted = !micMuted;
			micButton.setImageResource(micMuted ? R.drawable.mic_off : R.drawable.mic_on);
			audioManager.setMicrophoneMute(micMuted);
			break;
		case R.id.iv_handsfree:
			// Each tap flips speakerOn and routes audio through CallActivity's turnOnSpeaker or
			// turnOffSpeaker to match.
			speakerOn = !speakerOn;
			speakerButton.setImageResource(speakerOn ? R.drawable.camera_off : R.drawable.camera_on);
			if (speakerOn) {
				turnOnSpeaker();
			} else {
				turnOffSpeaker();
			}
			break;
		case R.id.btn_refuse_call:
			// Disabled at once so a second tap can't send another reject.
			rejectButton.setEnabled(false);
			if (ringtone != null)
				ringtone.stop();
			try {
				EMChatManager.getInstance().rejectCall();
			} catch (Exception e) {
				e.printStackTrace();
				saveCallRecord(0);
				finish();
			}
			callState = CallState.REFUESD;
			break;
		case R.id.btn_answer_call:
			answerButton.setEnabled(false);
			if (ringtone != null)
				ringtone.stop();
			try {
				statusText.setText(R.string.chat_answering);
				// Answering returns audio to the earpiece, since ringing turned the speaker on;
				// answered is set only when answerCall does not throw.
				EMChatManager.getInstance().answerCall();
				turnOffSpeaker();
				answered = true;
			} catch (Exception e) {
				e.printStackTrace();
				saveCallRecord(0);
				finish();
				return;
			}
			// The call controls appear only after a successful answer; the early return above
			// skips this on failure.
			incomingLayout.setVisibility(View.INVISIBLE);
			hangupButton.setVisibility(View.VISIBLE);
			controlLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.btn_hangup_call:
			// Stops the ring-back tone and the timer right away; on success the screen is not
			// finished here, so closing is left to later call-state events.
			hangupButton.setEnabled(false);
			if (soundPool != null)
				soundPool.stop(streamId);
			callTimer.stop();
			callEnded = true;
			statusText.setText(R.string.hanging_up);
			try {
				EMChatManager.getInstance().endCall();
			} catch (Exception e) {
				e.printStackTrace();
				saveCallRecord(0);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cleared before the superclass teardown so the app no longer treats a voice call as
		// active.
		BenBenHelper.getInstance().isVoiceCalling = false;
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back ends the call and takes the timer's current text as the duration before saving the
		// record.
		EMChatManager.getInstance().endCall();
		callDuration = callTimer.getText().toString();
		saveCallRecord(0);
		finish();
	}
}
