/*
 * Receives the contact-info sync result, logs it, and passes it to a FriendsSyncRunnable posted on
 * the UI thread, where the fragment's views are updated.
 */
package com.torvano.benben83.fragment;

import com.easemob.util.EMLog;
import com.torvano.benben83.BenBenHelper;

class FriendsSyncListener implements com.torvano.benben83.DataSyncListener {
		final FriendsChildFragment fragment;

		FriendsSyncListener(FriendsChildFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onSyncComplete(final boolean success) {
			EMLog.d(FriendsChildFragment.TAG, "on contactinfo list sync success:" + success);
			fragment.getActivity().runOnUiThread(new FriendsSyncRunnable(this, success));
		}
	}
