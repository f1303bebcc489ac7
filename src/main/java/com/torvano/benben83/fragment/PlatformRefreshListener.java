/*
 * Passes each swipe-to-refresh gesture on the platform fragment's SwipeRefreshLayout straight to
 * that fragment's refresh method.
 */
package com.torvano.benben83.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

class PlatformRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
		final PlatformFragment2 fragment;

		PlatformRefreshListener(PlatformFragment2 fragment) {
			this.fragment = fragment;
		}

		@Override
		public void onRefresh() {
			fragment.refresh();
		}
	}
