/*
 * When the ringtone player finishes, clears the activity's reference to it and then starts
 * ringback playback through the activity.
 */
package com.torvano.benben83.activity;

import android.media.MediaPlayer;

class CallEndListener implements MediaPlayer.OnCompletionListener {
    /**
	 * 外部类引用
	 */
	final CallingActivity activity;

	CallEndListener(CallingActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onCompletion(MediaPlayer mp) {
		System.out.println("SSSSSSSSSSSSSSSSSSS发生了");
		activity.ringtonePlayer = null;
    	activity.playRingback();
    }
}
