/*
 * Receives the end of a blacklist sync, which may arrive off the UI thread. Whatever the flag, it
 * hands the update of the fragment's blacklist to the UI thread.
 */
package com.torvano.benben83.fragment;

import com.torvano.benben83.BenBenHelper;

class BlackListSyncListener implements com.torvano.benben83.DataSyncListener {
    final FriendsFragment2 fragment;

    BlackListSyncListener(FriendsFragment2 friendsFragment) {
        fragment = friendsFragment;
    }

    public void onSyncComplete(boolean flag) {
        fragment.getActivity().runOnUiThread(new BlackListUpdateRunnable(this));
    }
}
