/*
 * Clears Glide's disk cache on a worker thread, as Glide requires for clearDiskCache, using the
 * activity of the receiver's fragment.
 */
package com.torvano.benben83.fragment;

import com.bumptech.glide.Glide;

 class GlideClearCacheThread extends Thread {


    GlideClearCacheThread(RefreshBroadcastReceiver refreshBroadcastReceiver) {
        super();
        receiver = refreshBroadcastReceiver;
    }

    public void run() {
        super.run();
        Glide.get(receiver.fragment.getActivity()).clearDiskCache();
    }

    final RefreshBroadcastReceiver receiver;
}
