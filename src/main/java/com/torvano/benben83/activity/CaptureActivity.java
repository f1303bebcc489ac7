/*
 * Runs a barcode-scanning screen that shows a camera preview on a SurfaceView. The camera opens
 * only once the surface exists: right away in onResume if the surface survived, or later in
 * surfaceCreated. Opening it also creates the CaptureHandler. onPause stops that handler and
 * closes the camera, so every resume starts over. A decoded result reaches handleDecode, which
 * beeps (only in normal ringer mode), vibrates and opens showScanActivity with the decoded text.
 */
package com.torvano.benben83.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.torvano.benben83.R;
import com.torvano.benben83.camera.CameraManager;
import com.torvano.benben83.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

/**
 * 扫描二维码页面
 */


public class CaptureActivity extends Activity implements
Callback {
	private Button backButton;
	private ViewfinderView viewfinderView; //扫描界面view
	/**
	 * Tracks whether the preview surface exists right now; it decides whether onResume opens the
	 * camera or waits for surfaceCreated.
	 */
	private boolean hasSurface;//判断surface
	private MediaPlayer beepPlayer;//设置铃声
	private String characterSet;
	private Vector<BarcodeFormat> decodeFormats;//解码
	private boolean playBeep;
	private boolean vibrate;
	private com.torvano.benben83.scan.InactivityTimer inactivityTimer;
	private com.torvano.benben83.scan.CaptureHandler captureHandler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A window feature must be requested before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_scan);
		// Init runs here so the getInstance calls in onResume, onPause and initCamera have a
		// manager to return.
		CameraManager.init(getApplication());
		viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
		backButton = (Button) findViewById(R.id.button_back);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏
		hasSurface = false;
		inactivityTimer = new com.torvano.benben83.scan.InactivityTimer(this);
		// 返回
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 设置surfaceHolder
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// After a pause that kept the surface, the camera opens right away. Otherwise the callback
		// is registered and surfaceCreated opens it.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			// Push buffers are needed for camera preview on older Android versions; newer versions
			// ignore the setting.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// Both are reset to null on each resume before being passed to a new CaptureHandler.
		decodeFormats = null;
		characterSet = null;
		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// In silent or vibrate mode playBeep becomes false, so initBeepSound creates no player and
		// no beep plays.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Nulling the handler lets the next initCamera create a fresh one for the reopened camera.
		if (captureHandler != null) {
			captureHandler.quit();
			captureHandler = null;
		}
		CameraManager.getInstance().closeCamera();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (beepPlayer != null) {
			beepPlayer.release();
		}
		super.onDestroy();
	}
	/**
	 * Any IOException or RuntimeException from opening the camera ends the method early with no
	 * CaptureHandler, so no decoding runs.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.getInstance().openCamera(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// Reuses an existing handler, so repeated calls don't create a second one.
		if (captureHandler == null) {
			captureHandler = new com.torvano.benben83.scan.CaptureHandler(this, decodeFormats,
					characterSet);
		}
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps a repeated surfaceCreated callback from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Clearing the flag makes the next onResume wait for surfaceCreated instead of using a
		// dead surface.
		hasSurface = false;

	}
	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}
	public Handler getHandler() {
		return captureHandler;
	}
	public void drawViewfinder() {
		viewfinderView.drawViewfinder();
	}
	/**
	 * Starts showScanActivity on top with the decoded text and leaves this screen open.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		Intent intent=new Intent(this,showScanActivity.class);
		intent.putExtra("text", rawResult.getText());
		startActivity(intent);
	}
	private void initBeepSound() {
		// Builds the player once, only when beeping is allowed.
		if (playBeep && beepPlayer == null) {
			this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
			beepPlayer = new MediaPlayer();
			beepPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			beepPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				beepPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// The descriptor is closed once the data source is set; on IOException the player
				// is dropped, so no beep plays.
				file.close();
				beepPlayer.setVolume(0.10f, 0.10f);
				beepPlayer.prepare();
			} catch (IOException e) {
				beepPlayer = null;
			}
		}
	}
	private void playBeepSoundAndVibrate() {
		if (playBeep && beepPlayer != null) {
			beepPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(200);
		}
	}
	/**
	 * Rewinds the beep after each play so the next start plays it from the beginning.
	 */
	private final OnCompletionListener beepListener = new OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

}
