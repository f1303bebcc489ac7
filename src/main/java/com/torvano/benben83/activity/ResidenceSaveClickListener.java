/*
 * Save button handler that trims the entered residence and returns it under the "residence" extra
 * with RESULT_OK, then finishes the screen. An empty field comes back as an empty string.
 */
package com.torvano.benben83.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class ResidenceSaveClickListener implements View.OnClickListener {
	
	final ResidenceSettingActivity activity;

	ResidenceSaveClickListener(ResidenceSettingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		String residence = activity.residenceEdit.getText().toString().trim();
		Intent intent = new Intent();
		intent.putExtra("residence", residence);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
