/*
 * Save handler that returns the value activity.sex holds, as last set by the radio listener, in
 * the "sex" extra with RESULT_OK, then closes the screen.
 */
package com.torvano.benben83.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class SexSaveClickListener implements View.OnClickListener {
	
	final SexSettingActivity activity;

	SexSaveClickListener(SexSettingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("sex", activity.sex);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
