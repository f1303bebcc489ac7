/*
 * Holds the state shared by the voice and video call screens: the page-level CallState, the peer's
 * username, the timer and sound objects, and whether the call was incoming. CallStateHandler
 * drives it from SDK events, calling onCallDisconnected to settle the final state and then
 * saveCallRecord to turn that state into a text message in the peer's conversation. onDestroy
 * releases the sounds, restores normal audio mode, unmutes the microphone and unregisters the SDK
 * listener.
 */
package com.torvano.benben83.activity;

import android.content.Context;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Chronometer;
import android.widget.TextView;

import com.easemob.chat.EMCallStateChangeListener;
import com.easemob.chat.EMCallStateChangeListener.CallError;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.torvano.benben83.R;

/**
 * 语音、视频通话页面的父类
 */
public class CallActivity extends BaseActivity {
	protected boolean isInComingCall;
	protected String username;
	/**
	 * A record saved before any other state is chosen reads as cancelled, through the default
	 * branch of saveCallRecord.
	 */
	protected CallState callState = CallState.CANCED;
	/**
	 * Chronometer text captured at disconnect, such as 01:23; only the NORMAL record reads it.
	 */
	protected String callDuration;
	protected String callID;
	protected AudioManager audioManager;
	protected SoundPool soundPool;
	protected Ringtone ringtone;
	protected int outgoing;
	protected EMCallStateChangeListener callStateListener;
	protected TextView statusText;
	protected Chronometer callTimer;
	/**
	 * Passed to soundPool.stop when CallStateHandler sees ACCEPTED.
	 */
	protected int streamId;
	/**
	 * Either this flag or a NORMAL state makes a disconnect count as a finished call. callEnded
	 * then chooses between the text for this side hanging up and the text for the other side
	 * hanging up.
	 */
	protected boolean answered;
	protected boolean callEnded;
	protected Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	}

	@Override
	protected void onDestroy() {
		if (soundPool != null) {
			soundPool.release();
		}
		if (ringtone != null && ringtone.isPlaying()) {
			ringtone.stop();
		}
		// Both speaker methods switch to MODE_IN_COMMUNICATION, so the mode is reset here.
		// audioManager is set in onCreate.
		audioManager.setMode(AudioManager.MODE_NORMAL);
		audioManager.setMicrophoneMute(false);
		if (callStateListener != null) {
			EMChatManager.getInstance().removeCallStateChangeListener(callStateListener);
		}
		super.onDestroy();
	}

	/**
	 * 打开扬声器
	 */
	protected void turnOnSpeaker() {
		audioManager.setSpeakerphoneOn(true);
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
	}

	/**
	 * 关闭扬声器
	 */
	protected void turnOffSpeaker() {
		audioManager.setSpeakerphoneOn(false);
		// Differs from turnOnSpeaker only in the speakerphone flag; the audio mode is the same.
		audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
	}

	/**
	 * 通话断开：按错误设置通话结束状态，返回要显示的文字
	 */
	String onCallDisconnected(CallError error) {
		// Checks run in order, and SDK errors come before local state. For example, a
		// user-rejected call (REFUESD) that ends without an error shows the refused text and keeps
		// its state. An unanswered incoming call with no error becomes UNANSWERED, and an outgoing
		// one becomes CANCED.
		if (error == CallError.REJECTED) {
			callState = CallState.BEREFUESD;
			return getString(R.string.chat_call_refused_by_other);
		} else if (error == CallError.ERROR_TRANSPORT) {
			// A transport failure leaves callState unchanged, so the saved record shows the last
			// state reached, for example NORMAL if the call had been accepted.
			return getString(R.string.chat_call_connect_failed);
		} else if (error == CallError.ERROR_INAVAILABLE) {
			callState = CallState.OFFLINE;
			return getString(R.string.chat_call_offline);
		} else if (error == CallError.ERROR_BUSY) {
			callState = CallState.BUSY;
			return getString(R.string.chat_call_busy);
		} else if (error == CallError.ERROR_NORESPONSE) {
			callState = CallState.NORESPONSE;
			return getString(R.string.chat_call_no_response);
		} else if (callState == CallState.REFUESD) {
			// 本人拒接（rejectCall后页面已设为REFUESD）
			return getString(R.string.chat_call_refused);
		} else if (answered || callState == CallState.NORMAL) {
			callState = CallState.NORMAL;
			// callEnded true selects the hung-up text; otherwise the text says the other side hung
			// up.
			return getString(callEnded ? R.string.chat_call_hung_up : R.string.chat_call_other_hung_up);
		} else if (isInComingCall) {
			callState = CallState.UNANSWERED;
			return getString(R.string.chat_call_unanswered);
		}
		callState = CallState.CANCED;
		return getString(R.string.chat_call_canceled);
	}

	/**
	 * 保存通话记录：一条带通话标记的文字消息存进对方的会话
	 * 
	 * @param callType 0 语音，1 视频
	 */
	protected void saveCallRecord(int callType) {
		EMMessage message;
		// Direction follows isInComingCall: an outgoing call is saved as sent to username and an
		// incoming one as received from it, so the record lands in that conversation either way.
		if (!isInComingCall) {
			message = EMMessage.createSendMessage(EMMessage.Type.TXT);
			message.setReceipt(username);
		} else {
			message = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
			message.setFrom(username);
		}
		String text;
		switch (callState) {
		case NORMAL:
			// Example: a NORMAL call whose timer read 02:05 is saved as the duration label
			// followed by 02:05.
			text = getString(R.string.chat_call_duration) + callDuration;
			break;
		case REFUESD:
			text = getString(R.string.chat_call_refused);
			break;
		case BEREFUESD:
			text = getString(R.string.chat_call_refused_by_other);
			break;
		case OFFLINE:
			text = getString(R.string.chat_call_offline);
			break;
		case BUSY:
			text = getString(R.string.chat_call_busy);
			break;
		case NORESPONSE:
			text = getString(R.string.chat_call_no_response);
			break;
		case UNANSWERED:
			text = getString(R.string.chat_call_unanswered);
			break;
		default:
			text = getString(R.string.chat_call_canceled);
			break;
		}
		// Any callType other than 0 is marked as a video call.
		message.setAttribute(callType == 0 ? "is_voice_call" : "is_video_call", true);
		message.addBody(new TextMessageBody(text));
		message.setMsgId(callID);
		EMChatManager.getInstance().saveMessage(message);
	}
}
