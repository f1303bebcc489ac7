/*
 * SurfaceHolder callback for the local preview of a video call. On an outgoing call, the first
 * time the surface is created it dials the peer held in the activity and starts camera capture.
 * Incoming calls are ignored here, and so are size changes and destruction.
 */
package com.torvano.benben83.activity;

import android.view.SurfaceHolder;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.torvano.benben83.R;

/**
 * 本人图像：去电时在本地画面就绪后拨出视频通话并开始采集
 */
class LocalSurfaceCallback implements SurfaceHolder.Callback {
	final VideoCallActivity activity;
	private boolean callMade;

	LocalSurfaceCallback(VideoCallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (activity.isInComingCall || callMade) {
			return;
		}
		// Set before dialing, so a surface that is created again, even after a failed attempt,
		// never places a second call.
		callMade = true;
		try {
			EMChatManager.getInstance().makeVideoCall(activity.username);
			activity.videoController.startCapture(true);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(activity, R.string.chat_call_connect_failed, Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
	}
}
