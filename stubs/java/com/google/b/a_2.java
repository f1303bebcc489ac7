// Stand-in for the obfuscated name com.google.b.a_2 (zxing's BarcodeFormat): wraps the real
// com.google.zxing.BarcodeFormat of zxing core; a() gives it.
package com.google.b;

import com.google.zxing.BarcodeFormat;

public final class a_2 {

	public static final a_2 QR_CODE = new a_2(BarcodeFormat.QR_CODE);
	public static final a_2 DATA_MATRIX = new a_2(BarcodeFormat.DATA_MATRIX);

	private final BarcodeFormat format;

	public a_2(BarcodeFormat format) {
		this.format = format;
	}

	public BarcodeFormat a() {
		return format;
	}
}
