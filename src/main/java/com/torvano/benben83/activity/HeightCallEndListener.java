/*
 * Loops a CallingHeightActivity's ringback by calling playRingback each time a player finishes,
 * with ringtonePlayer reset to null beforehand.
 */
package com.torvano.benben83.activity;

import android.media.MediaPlayer;

class HeightCallEndListener implements MediaPlayer.OnCompletionListener {
	final CallingHeightActivity activity;

	HeightCallEndListener(CallingHeightActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Drops the finished player reference first, then restarts ringback playback.
		activity.ringtonePlayer = null;
		activity.playRingback();
	}
}
