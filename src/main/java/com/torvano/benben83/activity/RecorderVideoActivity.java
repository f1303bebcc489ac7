/*
 * Records a short camera video with sound into an MP4 file in the app's movies directory, then
 * asks whether to send it. startRecording opens and unlocks the camera, hands it to a
 * MediaRecorder and starts both. stopRecording and release tear them down, and the recorder's info
 * and error callbacks stop recording on the time limit or on a failure. sendVideo shows a progress
 * dialog and connects a media scanner whose listener receives the rest of the flow. camera and
 * mediaRecorder are null whenever nothing is recording.
 */
package com.torvano.benben83.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.VideoView;

import com.torvano.benben83.R;

import java.io.File;

/**
 * 录制视频页面，录完经媒体扫描后把视频的uri返回给调用者
 */
public class RecorderVideoActivity extends BaseActivity implements View.OnClickListener,
		MediaRecorder.OnInfoListener, MediaRecorder.OnErrorListener {
	/**
	 * Recording limit in milliseconds (30 seconds); reaching it makes the recorder call onInfo
	 * with the max-duration code.
	 */
	private static final int MAX_DURATION = 30000;
	private VideoView videoView;
	private Button startButton;
	private Button stopButton;
	private Chronometer chronometer;
	private Camera camera;
	private MediaRecorder mediaRecorder;
	/**
	 * Absolute path of the current recording, set fresh on every start.
	 */
	String videoPath;
	MediaScannerConnection mediaScanner;
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.em_recorder_activity);
		videoView = (VideoView) findViewById(R.id.mVideoView);
		startButton = (Button) findViewById(R.id.recorder_start);
		stopButton = (Button) findViewById(R.id.recorder_stop);
		chronometer = (Chronometer) findViewById(R.id.chronometer);
		startButton.setOnClickListener(this);
		stopButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.recorder_start:
			startRecording();
			break;
		case R.id.recorder_stop:
			stopRecording();
			// Recording is stopped before the question is asked; the dialog is not cancelable, so
			// the user must choose send or discard.
			new AlertDialog.Builder(this).setMessage(R.string.chat_recorder_send_ask)
					.setPositiveButton(R.string.chat_ok, new RecorderSendVideoDialogListener(this))
					.setNegativeButton(R.string.chat_discard, new RecorderDiscardDialogListener(this))
					.setCancelable(false).show();
			break;
		default:
			break;
		}
	}

	private void startRecording() {
		try {
			camera = Camera.open();
			camera.setPreviewDisplay(videoView.getHolder());
			camera.startPreview();
			// unlock must come before MediaRecorder.setCamera so the recorder can take over the
			// camera; preview is already running so the recording shows on screen.
			camera.unlock();
			mediaRecorder = new MediaRecorder();
			mediaRecorder.setCamera(camera);
			// MediaRecorder requires sources before the output format and the format before the
			// encoders; reordering these calls throws IllegalStateException.
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mediaRecorder.setMaxDuration(MAX_DURATION);
			mediaRecorder.setOnInfoListener(this);
			mediaRecorder.setOnErrorListener(this);
			// Names the file by the current time in milliseconds, so recordings started at
			// different moments never overwrite each other.
			videoPath = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES),
					System.currentTimeMillis() + ".mp4").getAbsolutePath();
			mediaRecorder.setOutputFile(videoPath);
			mediaRecorder.setPreviewDisplay(videoView.getHolder().getSurface());
			// prepare must follow every setter and precede start; any step failing jumps to the
			// catch below.
			mediaRecorder.prepare();
			mediaRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			release();
			showFailDialog();
			return;
		}
		startButton.setVisibility(View.INVISIBLE);
		stopButton.setVisibility(View.VISIBLE);
		// Setting the base to now makes the chronometer count from zero for this recording.
		chronometer.setBase(SystemClock.elapsedRealtime());
		chronometer.setVisibility(View.VISIBLE);
		chronometer.start();
	}

	private void stopRecording() {
		if (mediaRecorder != null) {
			// Listeners are detached first, so no further info or error callback reaches this
			// activity during or after the stop.
			mediaRecorder.setOnInfoListener(null);
			mediaRecorder.setOnErrorListener(null);
			try {
				// MediaRecorder.stop throws a RuntimeException when no valid data was recorded,
				// for instance right after starting; it is logged and teardown continues.
				mediaRecorder.stop();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		release();
		chronometer.stop();
		startButton.setVisibility(View.VISIBLE);
		stopButton.setVisibility(View.INVISIBLE);
	}

	/**
	 * Releases the recorder before the camera it uses and nulls each, so a second call (for
	 * example from onDestroy after stopRecording) does nothing.
	 */
	private void release() {
		if (mediaRecorder != null) {
			mediaRecorder.release();
			mediaRecorder = null;
		}
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	private void showFailDialog() {
		new AlertDialog.Builder(this).setMessage(R.string.chat_recorder_open_failed)
				.setPositiveButton(R.string.chat_ok, new RecorderCloseDialogListener(this)).setCancelable(false).show();
	}

	@Override
	public void onInfo(MediaRecorder mr, int what, int extra) {
		// 达到最长录制时间
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
			stopRecording();
			new AlertDialog.Builder(this).setMessage(R.string.chat_recorder_max_duration)
					.setPositiveButton(R.string.chat_ok, new RecorderSendVideoConfirmListener(this))
					.setNegativeButton(R.string.chat_cancel, new RecorderCancelDialogListener(this))
					.setCancelable(false).show();
		}
	}

	@Override
	public void onError(MediaRecorder mr, int what, int extra) {
		// Any recorder error stops and releases everything, then shows the same failure dialog as
		// a failed start.
		stopRecording();
		showFailDialog();
	}

	/**
	 * 扫描录好的视频，扫描完成后返回（RecorderMediaScanListener）
	 */
	public void sendVideo(View view) {
		// connect() is asynchronous: scanning proceeds in the listener once the connection is up,
		// and the uncancelable progress dialog stays until something dismisses it.
		mediaScanner = new MediaScannerConnection(this, new RecorderMediaScanListener(this));
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.chat_processing));
		progressDialog.setCancelable(false);
		progressDialog.show();
		mediaScanner.connect();
	}

	@Override
	protected void onDestroy() {
		// Frees the camera and recorder if the screen is closed in the middle of a recording.
		release();
		super.onDestroy();
	}
}
