// Stand-in for the obfuscated name com.google.b.o (zxing's Result): wraps the real
// com.google.zxing.Result of zxing core; a() gives its text.
package com.google.b;

import com.google.zxing.Result;

public final class o {

	private final Result result;

	public o(Result result) {
		this.result = result;
	}

	public String a() {
		return result.getText();
	}
}
