/*
 * Handles a refresh broadcast for FriendsFragment2. It starts a disk-cache clear for Glide on a
 * separate thread and refreshes the friends child and message fragments where they exist.
 */
package com.torvano.benben83.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torvano.benben83.util.AppUtils;

 class RefreshBroadcastReceiver extends BroadcastReceiver {


    RefreshBroadcastReceiver(FriendsFragment2 friendsFragment) {
        super();
        fragment = friendsFragment;
    }

    public void onReceive(Context context, Intent intent) {
        AppUtils.log("----------------收到了刷新界面的广播--------------------");
        (new GlideClearCacheThread(this)).start();
        // Either child fragment may not have been created yet, so each is refreshed only if
        // present.
        if (fragment.friendsChildFragment != null) {
            fragment.friendsChildFragment.refresh();
            AppUtils.log("------------走刷新界面11-------------");
        }
        if (fragment.messageFragment != null) {
            fragment.messageFragment.refresh();
            AppUtils.log("------------走刷新界面22-------------");
        }
    }

    final FriendsFragment2 fragment;
}
