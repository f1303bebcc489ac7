/*
 * UI-thread follow-up to a successful deletion. It closes the progress dialog, removes the user
 * from the fragment's contact list and refreshes the contact adapter, so the row disappears.
 */
package com.torvano.benben83.fragment;

import android.app.ProgressDialog;

import com.easemob.easeui.domain.EaseUser;

class ContactDeleteSuccessRunnable implements Runnable {
		private final EaseUser user;
		private final ProgressDialog dialog;
		final ContactDeleteRunnable task;
		
		ContactDeleteSuccessRunnable(ContactDeleteRunnable task,ProgressDialog dialog, EaseUser user) {
			this.task = task;
			this.dialog = dialog;
			this.user = user;
		}

		@Override
		public void run() {
			dialog.dismiss();
			// 更新页面
			task.fragment.contactList.remove(user);
			task.fragment.contactAdapter.refresh();
		}
	}
