/*
 * Groups image helpers around one local file cache keyed by URL. Every save method ends in
 * saveImage and every load method in loadBitmap, so data saved under a URL is found by loading
 * that same URL. Other helpers convert between base64, bytes and bitmaps and cut a round avatar.
 * The rest prepare pictures from the camera or gallery: cropping to a fixed file, reading the EXIF
 * rotation, and downscaling and recompressing to a target file.
 */
package com.torvano.benben83.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片工具: 以网址为键的本地文件缓存(保存/读取的几个名字共用一个缓存), 下载, base64和位图转换, 拍照/相册图片处理
 */
public class ImageUtils {
	public static final String AVATAR_BASE = "http://203.0.113.10/data/upload/mobile/useravatar/";
	/**
	 * Request code under which the crop screen's result comes back to the calling activity.
	 */
	private static final int REQUESTCODE_CUTTING = 1003;

	// ---- 网址为键的文件缓存 ----

	private static File cacheFile(Context context, String url) {
		// The images directory under the app cache is created on demand; the system may clear the
		// cache directory.
		File dir = new File(context.getCacheDir(), "images");
		dir.mkdirs();
		// The file name is the URL's hash in hex plus its length. A 40-character URL whose
		// hashCode is 0x1a2b becomes "1a2b_40", and the same URL always maps to the same file.
		return new File(dir, Integer.toHexString(url.hashCode()) + "_" + url.length());
	}

	public static void saveImage(Context context, byte[] data, String url) {
		if (data == null || url == null) {
			return;
		}
		try {
			// Any earlier image for the URL is overwritten; write errors are only printed.
			FileOutputStream fos = new FileOutputStream(cacheFile(context, url));
			fos.write(data);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void cacheImage(Context context, byte[] data, String url) {
		saveImage(context, data, url);
	}

	public static void saveToCache(Context context, byte[] data, String url) {
		saveImage(context, data, url);
	}

	/**
	 * 头像按文件名保存, 键为完整的头像网址
	 */
	public static void saveAvatar(Context context, byte[] data, String name) {
		// The key is AVATAR_BASE plus the file name, so loadBitmap with the full avatar URL finds
		// the file.
		saveImage(context, data, AVATAR_BASE + name);
	}

	/**
	 * 只读本地缓存, 没有时返回null
	 */
	public static Bitmap loadBitmap(Context context, String url) {
		if (url == null) {
			return null;
		}
		File file = cacheFile(context, url);
		// This never touches the network; a missing or undecodable file gives null.
		return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public static Bitmap loadCachedBitmap(Context context, String url) {
		return loadBitmap(context, url);
	}

	/**
	 * 网络下载(后台线程)
	 */
	public static Bitmap downloadBitmap(String url) {
		// The call blocks for the download, so it must not run on the main thread; a null download
		// result gives null.
		return bytesToBitmap(AvatarFetcher.download(url));
	}

	// ---- 转换 ----

	public static Bitmap bytesToBitmap(byte[] data) {
		return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
	}

	public static byte[] base64ToBytes(String base64) {
		return base64 == null ? null : Base64.decode(base64, Base64.DEFAULT);
	}

	public static byte[] stringToBytes(String base64) {
		return base64ToBytes(base64);
	}

	public static String bitmapToBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		// The bitmap is encoded as JPEG at quality 100, and NO_WRAP keeps the base64 text on a
		// single line.
		return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
	}

	public static String bitmapToString(Bitmap bitmap) {
		return bitmapToBase64(bitmap);
	}

	/**
	 * 头像字符串(base64)转位图
	 */
	public static Bitmap decodeHex(String base64) {
		return bytesToBitmap(base64ToBytes(base64));
	}

	/**
	 * 圆形图片
	 */
	public static Bitmap roundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// A 200x100 bitmap gives size 100, left 50 and top 0, so the centred square is cut out.
		int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
		Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
		// SRC_IN keeps the source pixels only where the circle was drawn, which leaves the corners
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		int left = (bitmap.getWidth() - size) / 2;
		int top = (bitmap.getHeight() - size) / 2;
		canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);
		return output;
	}

	// ---- 拍照/相册 ----

	/**
	 * 裁剪图片, 结果(请求码1003)带"data"位图, 并写到getCropImagePath
	 */
	public static void cropImage(Activity activity, Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		// The crop result is requested twice: as "data" in the result intent and as a JPEG written
		// to getCropImagePath.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(getCropImagePath(activity))));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		activity.startActivityForResult(intent, REQUESTCODE_CUTTING);
	}

	public static String getCropImagePath(Context context) {
		// App-specific external storage is used, with internal files as the fallback when external
		// storage is unavailable.
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		return new File(dir, "crop_avatar.jpg").getPath();
	}

	public static void saveBitmap(Context context, Bitmap bitmap) {
		try {
			FileOutputStream fos = new FileOutputStream(getCropImagePath(context));
			// This overwrites the same crop file that cropImage targets.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 照片的旋转角度(EXIF)
	 */
	public static int readPictureDegree(String path) {
		try {
			// A missing or unreadable EXIF tag gives ORIENTATION_NORMAL or an IOException, and
			// both map to 0.
			int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, int degrees) {
		if (bitmap == null) {
			return null;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * 缩小(边长不超过1024)并按质量压缩到dst, 返回压缩后的位图
	 */
	public static Bitmap compressImage(Context context, String src, String dst, int quality)
			throws FileNotFoundException {
		if (src == null || !new File(src).exists()) {
			throw new FileNotFoundException(src);
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(src, opts);
		// A 3000x2000 image gives max(2.93, 1.95), which rounds up to 3, so it decodes at roughly
		// 1000x667; images within 1024 keep 1. The decoder may round the sample size down to a
		// power of two.
		opts.inSampleSize = Math.max(1, (int) Math.ceil(Math.max(opts.outWidth / 1024f, opts.outHeight / 1024f)));
		opts.inJustDecodeBounds = false;
		// rotateBitmap returns null for a null decode, and the next check reports that as
		// FileNotFoundException.
		Bitmap bitmap = rotateBitmap(BitmapFactory.decodeFile(src, opts), readPictureDegree(src));
		if (bitmap == null) {
			throw new FileNotFoundException(src);
		}
		FileOutputStream fos = new FileOutputStream(dst);
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
		try {
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 相册返回的Uri对应的文件路径
	 */
	public static String getPathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
				null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// Column 0 is the DATA path; a cursor with no row gives null.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
