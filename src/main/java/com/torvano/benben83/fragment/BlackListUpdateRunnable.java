/*
 * Runs on the UI thread after a blacklist sync and replaces the fragment's blackListUsernames with
 * the contact manager's current list of blocked names.
 */
package com.torvano.benben83.fragment;

import com.easemob.chat.EMContactManager;

class BlackListUpdateRunnable implements Runnable {
    BlackListUpdateRunnable(BlackListSyncListener blackListSyncListener) {
        listener = blackListSyncListener;
    }

    public void run() {
        listener.fragment.blackListUsernames = EMContactManager.getInstance().getBlackListUsernames();
    }

    final BlackListSyncListener listener;
}
