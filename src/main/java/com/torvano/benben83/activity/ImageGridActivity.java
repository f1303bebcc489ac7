/*
 * Hosts ImageGridFragment across the whole content area. The tag lookup stops a second fragment
 * being added when the activity is recreated and the fragment manager has already restored the
 * first.
 */
package com.torvano.benben83.activity;

import android.os.Bundle;

/**
 * 选择视频页面，承载ImageGridFragment
 */
public class ImageGridActivity extends BaseActivity {
	private static final String TAG = "ImageGridActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getSupportFragmentManager().findFragmentByTag(TAG) == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new ImageGridFragment(), TAG).commit();
		}
	}
}
