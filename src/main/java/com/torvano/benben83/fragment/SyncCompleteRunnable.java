/*
 * Second step of the friends child sync chain. It runs on the UI thread and, while the fragment is
 * still attached, posts a SyncResultRunnable carrying the same success flag.
 */
package com.torvano.benben83.fragment;

class SyncCompleteRunnable implements Runnable {
    final FriendsChildSyncListener syncListener;
    private final boolean success;

    SyncCompleteRunnable(FriendsChildSyncListener friendsChildSyncListener, boolean flag) {
        syncListener = friendsChildSyncListener;
        success = flag;
    }

    public void run() {
        // A sync that ends after the fragment has left its activity changes nothing.
        if (syncListener.fragment.getActivity() != null) {
            syncListener.fragment.getActivity().runOnUiThread(new SyncResultRunnable(this, success));
        }
    }
}
