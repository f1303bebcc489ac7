// Stand-in for the obfuscated name com.bumptech.glide.f_2 (Glide itself): hands on to the real Glide 3.7.0.
package com.bumptech.glide;

import android.content.Context;

public class f_2 {

	private final Glide glide;

	private f_2(Glide glide) {
		this.glide = glide;
	}

	public static f_2 a(Context context) {
		return new f_2(Glide.get(context));
	}

	/** Clears Glide's disk cache; call it off the main thread. */
	public void f() {
		glide.clearDiskCache();
	}
}
