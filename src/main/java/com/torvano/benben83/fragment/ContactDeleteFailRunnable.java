/*
 * Runs on the UI thread after a contact deletion fails. It closes the progress dialog and shows
 * the stored message as a long toast, using the activity of the fragment reached through the
 * deleting task.
 */
package com.torvano.benben83.fragment;

import android.app.ProgressDialog;
import android.widget.Toast;

	class ContactDeleteFailRunnable implements Runnable {
		private final String message;
		private final ProgressDialog dialog;
		final ContactDeleteRunnable task;

		ContactDeleteFailRunnable(ContactDeleteRunnable task,ProgressDialog dialog, String message) {
			this.task = task;
			this.dialog = dialog;
			this.message = message;
		}

		@Override
		public void run() {
			dialog.dismiss();
			Toast.makeText(task.fragment.getActivity(), message, Toast.LENGTH_LONG).show();
		}
	}
