/*
 * Hides the fragment's empty view after every sync, whatever its outcome, and refreshes the friend
 * list only when the sync succeeded.
 */
package com.torvano.benben83.fragment;

import android.view.View;

class FriendsSyncRunnable implements Runnable{
		private final boolean success;
		final FriendsSyncListener listener;

		FriendsSyncRunnable(FriendsSyncListener listener,boolean success) {
			this.listener = listener;
			this.success = success;
		}

		@Override
			public void run() {
				listener.fragment.emptyView.setVisibility(View.GONE);
				if (success) {
					listener.fragment.refresh();
				}
			}			
	}
