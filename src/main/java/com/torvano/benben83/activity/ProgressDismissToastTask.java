/*
 * Dismisses the activity's progress dialog and then shows a long toast with the
 * searchprogressdismiss string resource. The activity is reached through the wrapper's listener.
 */
package com.torvano.benben83.activity;

import android.widget.Toast;

import com.torvano.benben83.R;

class ProgressDismissToastTask implements Runnable {
	final DialogTaskWrapper wrapper;

	ProgressDismissToastTask(DialogTaskWrapper wrapper) {
		this.wrapper = wrapper;
	}

	public void run() {
		wrapper.listener.activity.progressDialog.dismiss();
		String toastMessage = wrapper.listener.activity.getResources().getString(R.string.searchprogressdismiss);
		Toast.makeText(wrapper.listener.activity.getApplicationContext(), toastMessage, Toast.LENGTH_LONG).show();
	}
}
