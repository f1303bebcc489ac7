/*
 * Dialog button listener that cancels the dialog and then finishes the activity it was given,
 * which closes that screen.
 */
package com.torvano.benben83.activity;

import android.content.DialogInterface;

class CancelCallListener implements DialogInterface.OnClickListener {
    /**
	 * 外部类引用
	 */
	final BaseActivity activity;

	CancelCallListener(BaseActivity activity) {
		this.activity = activity;
	}

	@Override
    public void onClick(DialogInterface dialog, int which) {
    	dialog.cancel();
    	activity.finish();
    }
}
