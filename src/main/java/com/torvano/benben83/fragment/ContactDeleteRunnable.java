/*
 * Background job that deletes one friend. It removes the user from the chat server account, then
 * from the local contact table and the in-memory contact map. It then posts a success or failure
 * runnable to the UI thread. An exception at any step skips the remaining steps and reports the
 * stored message instead.
 */
package com.torvano.benben83.fragment;

import android.app.ProgressDialog;

import com.easemob.chat.EMContactManager;
import com.easemob.easeui.domain.EaseUser;
import com.torvano.benben83.BenBenHelper;
import com.torvano.benben83.db.ContactDao;
import com.torvano.benben83.util.AppUtils;

class ContactDeleteRunnable implements Runnable {
		private final EaseUser user;
		private final String message;
		private final ProgressDialog dialog;
		final FriendsChildFragment fragment;

		ContactDeleteRunnable(FriendsChildFragment fragment,EaseUser user, ProgressDialog dialog, String message) {
			this.fragment = fragment;
			this.user = user;
			this.dialog = dialog;
			this.message = message;
		}

		@Override
		public void run() {
			// The local username is converted to a chat id with the fragment's appId before the
			// server call.
			try {
				// 删除环信账号中该用户
				EMContactManager.getInstance().deleteContact(AppUtils.toChatUserId(user.getUsername(), fragment.appId));
				//删除好友
				new ContactDao(fragment.getActivity()).deleteContact(user.getUsername());
				// Local removals run only after the server call returns, so a server failure
				// leaves local data unchanged.
				BenBenHelper.getInstance().getContactMap().remove(user.getUsername());
				fragment.getActivity().runOnUiThread(new ContactDeleteSuccessRunnable(this, dialog, user));
			} catch (Exception e) {
				fragment.getActivity().runOnUiThread(new ContactDeleteFailRunnable(this, dialog, message));
			}
		}
	}
