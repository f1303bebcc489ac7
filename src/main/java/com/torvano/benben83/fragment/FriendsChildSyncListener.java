/*
 * Logs a contact-list sync result for the friends child fragment. It then posts a
 * SyncCompleteRunnable carrying the flag to the UI thread, and that chain ends in
 * SyncResultRunnable updating the fragment.
 */
package com.torvano.benben83.fragment;

import com.easemob.util.EMLog;
import com.torvano.benben83.BenBenHelper;

class FriendsChildSyncListener implements com.torvano.benben83.DataSyncListener {
    final FriendsChildFragment fragment;

    FriendsChildSyncListener(FriendsChildFragment friendsChildFragment) {
        fragment = friendsChildFragment;
    }

    public void onSyncComplete(boolean flag) {
        EMLog.d(FriendsChildFragment.TAG,
                (new StringBuilder("on contact list sync success:")).append(flag).toString());
        fragment.getActivity().runOnUiThread(new SyncCompleteRunnable(this, flag));
    }
}
