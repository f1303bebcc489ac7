/*
 * Drives the QR scanner end to end. A synthetic camera frame holding a QR code is fed to the
 * preview callback, the decode result starts showScanActivity, and that screen routes the text to
 * add-contact, a browser view or plain display. It also checks that pausing releases the camera
 * and stops the decode thread. Finally, it checks that a scanner left idle finishes itself.
 */
package com.torvano.benben83;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.torvano.benben83.activity.AddContactActivity;
import com.torvano.benben83.activity.CaptureActivity;
import com.torvano.benben83.activity.showScanActivity;
import com.torvano.benben83.camera.CameraManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Arrays;

public class ScanTest extends AppTestBase {

	private ActivityController<CaptureActivity> openScanner() {
		// a device that plays the beep (the ringer is on by default)
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
		ActivityController<CaptureActivity> c = Robolectric.buildActivity(CaptureActivity.class).setup();
		// The surface is never created on its own under Robolectric. The scanner starts the camera
		// preview only once surfaceCreated runs, so it is called by hand.
		c.get().surfaceCreated(((SurfaceView) c.get().findViewById(R.id.preview_view)).getHolder());
		return c;
	}

	/** A 640x480 NV21 frame whose Y plane shows the QR code of the text. */
	private static byte[] frame(String text) throws Exception {
		// NV21 holds a full-size Y plane of 640*480 bytes plus interleaved chroma of half that,
		// 460800 bytes in all.
		byte[] frame = new byte[640 * 480 * 3 / 2];
		// 255 makes every luminance byte white, so only the code's dark modules stand out.
		Arrays.fill(frame, (byte) 255);
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		for (int y = 0; y < 300; y++) {
			for (int x = 0; x < 300; x++) {
				// Offsets 170 and 90 centre the 300x300 code, since (640-300)/2 = 170 and
				// (480-300)/2 = 90. Module (0,0) lands at 90*640+170 = 57770.
				if (code.get(x, y)) frame[(y + 90) * 640 + x + 170] = 0;
			}
		}
		return frame;
	}

	/** What showScanActivity does with a scanned text: the activity it starts, or null. */
	private static Intent show(String text) {
		Activity a = Robolectric.buildActivity(showScanActivity.class,
				new Intent().putExtra("text", text)).setup().get();
		// Null when the screen started nothing and only displays the text.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void scanningACodeOpensWhatItHolds() throws Exception {
		ActivityController<CaptureActivity> c = openScanner();
		CaptureActivity scanner = c.get();
		// The frame is delivered as if the camera had produced it. Decoding finishes
		// asynchronously, so the test waits for the started activity.
		shadowOf(CameraManager.getInstance().getCamera()).invokePreviewCallback(frame("benben_alice"));
		await(() -> shadowOf(scanner).peekNextStartedActivity() != null);
		Intent scanned = shadowOf(scanner).getNextStartedActivity();
		assertEquals(showScanActivity.class.getName(), scanned.getComponent().getClassName());
		assertEquals("benben_alice", scanned.getStringExtra("text"));
		c.pause();

		Intent add = show("benben_alice");
		// A benben_ text opens add-contact with the whole text as addText.
		assertEquals(AddContactActivity.class.getName(), add.getComponent().getClassName());
		assertEquals("benben_alice", add.getStringExtra("addText"));
		Intent link = show("http://example.com/a");
		// A text starting with http becomes a view intent for that address.
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://example.com/a", link.getDataString());
		Activity other = Robolectric.buildActivity(showScanActivity.class,
				new Intent().putExtra("text", "hello, see the http site")).setup().get();
		// Text that only contains http further in is shown as it is, in the text view.
		assertEquals("hello, see the http site", ((TextView) other.findViewById(R.id.text)).getText().toString());
	}

	@Test
	public void leavingStopsTheDecoderAndClosesTheCameraAndIdlenessFinishes() throws Exception {
		ActivityController<CaptureActivity> c = openScanner();
		Camera camera = CameraManager.getInstance().getCamera();
		assertTrue(shadowOf(camera).isPreviewing());
		c.pause();
		// Pausing releases the camera.
		assertTrue(shadowOf(camera).isReleased());
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// No thread named decode may still be running after the pause.
			assertFalse(t.getName().equals("decode") && t.isAlive());
		}
		c.resume();
		// Five idle minutes on the main looper are enough for the inactivity timer to finish the
		// scanner.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		assertTrue(c.get().isFinishing());
	}
}
