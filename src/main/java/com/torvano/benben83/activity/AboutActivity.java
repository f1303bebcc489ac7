/*
 * Shows the about screen with a fixed title and the app's versionName read from the package
 * manager.
 */
package com.torvano.benben83.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.torvano.benben83.R;

/**
 * 关于
 */
public class AboutActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		((TextView) findViewById(R.id.header_Title)).setText("关于");
		try {
			String version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.about_version_number)).setText("版本号: " + version);
		} catch (PackageManager.NameNotFoundException e) {
			// On lookup failure this only logs, and the version view keeps whatever text the
			// layout gave it.
			e.printStackTrace();
		}
	}
}
