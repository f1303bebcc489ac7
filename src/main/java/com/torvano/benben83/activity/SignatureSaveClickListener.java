/*
 * Save button handler that trims the entered signature and returns it under the "signature" extra
 * with RESULT_OK. It then finishes the screen so the caller gets the text in its activity result.
 */
package com.torvano.benben83.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class SignatureSaveClickListener implements View.OnClickListener {
	
	final SignatureSettingActivity activity;

	SignatureSaveClickListener(SignatureSettingActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		String signature = activity.signatureEdit.getText().toString().trim();
		Intent intent = new Intent();
		intent.putExtra("signature", signature);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
