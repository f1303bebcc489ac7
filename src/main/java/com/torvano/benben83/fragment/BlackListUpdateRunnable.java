package com.torvano.benben83.fragment;

import com.easemob.chat.EMContactManager;

class BlackListUpdateRunnable implements Runnable {
    BlackListUpdateRunnable(BlackListSyncListener blacklistsynclistener) {
        listener = blacklistsynclistener;
    }

    public void run() {
        listener.fragment.names = EMContactManager.getInstance().getBlackListUsernames();
    }

    final BlackListSyncListener listener;
}
