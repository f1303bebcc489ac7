/*
 * Construction shows a progress dialog on the AddContactActivity that touches outside cannot
 * dismiss. run then trims toAddUsername and sends the request through EMContactManager, using
 * AppUtils.toChatUserId with the application's storeId. An empty name or a thrown exception closes
 * the dialog with a toast; success posts ProgressDismissToastTask to the UI thread.
 */
package com.torvano.benben83.activity;

import android.app.ProgressDialog;
import android.text.TextUtils;

import com.easemob.chat.EMContactManager;
import com.torvano.benben83.R;
import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.util.AppUtils;

/**
 * 后台发送好友请求; 进度框在界面线程创建时显示
 */
class DialogTaskWrapper implements Runnable {
	final AddContactClickListener listener;

	DialogTaskWrapper(AddContactClickListener listener) {
		this.listener = listener;
		AddContactActivity activity = listener.activity;
		// Creates and shows the dialog, so the constructor must run on the UI thread.
		activity.progressDialog = new ProgressDialog(activity);
		activity.progressDialog.setMessage(activity.getResources().getString(R.string.friends_sending));
		activity.progressDialog.setCanceledOnTouchOutside(false);
		activity.progressDialog.show();
	}

	@Override
	public void run() {
		AddContactActivity activity = listener.activity;
		// Whitespace-only input such as two spaces trims to empty and is rejected below.
		String username = activity.toAddUsername.trim();
		if (TextUtils.isEmpty(username)) {
			activity.dismissWithToast(R.string.friends_add_empty);
			return;
		}
		try {
			EMContactManager.getInstance().addContact(
					AppUtils.toChatUserId(username, BenBenApplication.getInstance().storeId),
					activity.getResources().getString(R.string.friends_add_reason));
		} catch (Exception e) {
			e.printStackTrace();
			activity.dismissWithToast(R.string.friends_add_failed);
			return;
		}
		activity.runOnUiThread(new ProgressDismissToastTask(this));
	}
}
