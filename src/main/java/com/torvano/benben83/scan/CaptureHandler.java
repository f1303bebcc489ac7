/*
 * Runs the scan loop between the camera and a decode thread. The constructor starts a
 * HandlerThread whose DecodeHandler decodes preview frames with a MultiFormatReader, starts the
 * preview, and requests the first frame and the first autofocus. Results return to this handler on
 * the thread that created it. A failed frame requests the next one, while a success stops the loop
 * and hands the result and thumbnail to the activity. Autofocus repeats only while running is
 * true. quit stops the preview, ends the decode looper and drops queued results, so it must run
 * before the activity goes away.
 */
package com.torvano.benben83.scan;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.torvano.benben83.R;
import com.torvano.benben83.activity.CaptureActivity;
import com.torvano.benben83.camera.CameraManager;

import java.util.EnumSet;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 扫描: 在解码线程里用zxing解析预览帧, 解出后交给CaptureActivity.handleDecode, 解不出就取下一帧
 */
public final class CaptureHandler extends Handler {
	private final CaptureActivity activity;
	private final HandlerThread decodeThread;
	private final Handler decodeHandler;
	/**
	 * True from construction until a decode succeeds or quit is called; it gates the repeating
	 * autofocus.
	 */
	private boolean running;

	/**
	 * decodeFormats and characterSet are not read; the hint set below is fixed.
	 */
	public CaptureHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats, String characterSet) {
		this.activity = activity;
		// CaptureActivity不设置格式和字符集(总是null): 二维码, DataMatrix和常见一维码
		Hashtable<DecodeHintType, Object> hints = new Hashtable<DecodeHintType, Object>();
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE, BarcodeFormat.DATA_MATRIX,
				BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
				BarcodeFormat.CODE_39, BarcodeFormat.CODE_128, BarcodeFormat.ITF));
		// A separate looper keeps frame analysis off the thread that created this handler.
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new DecodeHandler(decodeThread.getLooper(), this, hints);
		running = true;
		CameraManager.getInstance().startPreview();
		// Sent as R.id.decode to decodeHandler, which reads the bytes from obj and the width and
		// height from arg1 and arg2.
		CameraManager.getInstance().requestPreviewFrame(decodeHandler, R.id.decode);
		// Autofocus completion comes back here as R.id.auto_focus, which re-arms it while running.
		CameraManager.getInstance().requestAutoFocus(this, R.id.auto_focus);
		activity.drawViewfinder();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case R.id.auto_focus:
			if (running) {
				CameraManager.getInstance().requestAutoFocus(this, R.id.auto_focus);
			}
			break;
		case R.id.decode_succeeded:
			// Cleared first so a pending autofocus callback does not start another cycle; no new
			// frame is requested, so decoding stops here.
			running = false;
			activity.handleDecode((Result) message.obj, decodeBitmap(message));
			break;
		case R.id.decode_failed:
			// 解不出时取下一帧
			CameraManager.getInstance().requestPreviewFrame(decodeHandler, R.id.decode);
			break;
		default:
			break;
		}
	}

	/**
	 * Thumbnail that DecodeHandler put in the message's data bundle under "barcode_bitmap".
	 */
	private static Bitmap decodeBitmap(Message message) {
		return message.getData().getParcelable("barcode_bitmap");
	}

	/**
	 * 停止预览和解码线程
	 */
	public void quit() {
		running = false;
		CameraManager.getInstance().stopPreview();
		// Quitting goes through the message queue, so any frame already queued ahead of this
		// message is still processed.
		decodeHandler.obtainMessage(R.id.quit).sendToTarget();
		try {
			// Waits at most 500 ms; after a timeout or an interrupt it continues anyway.
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			// continue
		}
		// Drops results posted before the thread stopped, so neither handleDecode nor a new frame
		// request runs after quit.
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
		removeMessages(R.id.auto_focus);
	}

	/**
	 * 解码线程的handler
	 */
	private static final class DecodeHandler extends Handler {
		private final Handler resultHandler;
		/**
		 * One reader per decode thread, used only on that thread.
		 */
		private final MultiFormatReader reader = new MultiFormatReader();

		DecodeHandler(Looper looper, Handler resultHandler, Hashtable<DecodeHintType, Object> hints) {
			super(looper);
			this.resultHandler = resultHandler;
			reader.setHints(hints);
		}

		@Override
		public void handleMessage(Message message) {
			if (message.what == R.id.decode) {
				decode((byte[]) message.obj, message.arg1, message.arg2);
			} else if (message.what == R.id.quit) {
				// Ends this looper so decodeThread can finish and the join in quit can return.
				Looper.myLooper().quit();
			}
		}

		private void decode(byte[] data, int width, int height) {
			// The whole frame is the crop (0, 0, width, height), not mirrored; only the luminance
			// plane of the YUV data is read.
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width,
					height, false);
			Result result = null;
			try {
				result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			} catch (ReaderException e) {
				// 这一帧没有条码
			} finally {
				// Runs on every outcome so reader state from this frame does not carry into the
				// next decodeWithState.
				reader.reset();
			}
			if (result == null) {
				// Every frame answers with exactly one message, failed or succeeded, which keeps a
				// single frame request in flight at a time.
				resultHandler.obtainMessage(R.id.decode_failed).sendToTarget();
				return;
			}
			Message message = resultHandler.obtainMessage(R.id.decode_succeeded, result);
			// Thumbnail of the decoded frame, sent with the result for the activity.
			int[] pixels = source.renderThumbnail();
			message.getData().putParcelable("barcode_bitmap", Bitmap.createBitmap(pixels,
					source.getThumbnailWidth(), source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
			message.sendToTarget();
		}
	}
}
