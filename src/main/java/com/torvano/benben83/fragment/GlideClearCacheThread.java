package com.torvano.benben83.fragment;

import android.content.Context;

import com.bumptech.glide.f_2;

 class GlideClearCacheThread extends Thread {


    GlideClearCacheThread(RefreshBroadcastReceiver refreshbroadcastreceiver) {
        super();
        receiver = refreshbroadcastreceiver;
    }

    public void run() {
        super.run();
        f_2.a((Context) receiver.fragment.getActivity()).f();
    }

    final RefreshBroadcastReceiver receiver;
}
