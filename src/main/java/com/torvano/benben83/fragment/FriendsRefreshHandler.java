/*
 * Updates two badges on the friends fragment from a message whose obj is a boolean array. Index 0
 * selects the chat badge and index 1 the contacts badge.
 */
package com.torvano.benben83.fragment;

import android.os.Handler;
import android.os.Message;

class FriendsRefreshHandler extends Handler {


    FriendsRefreshHandler(FriendsFragment2 friendsFragment) {
        super();
        fragment = friendsFragment;
    }

    public void handleMessage(Message message) {
        // Senders must supply an array of at least two elements. For example, {true, false}
        // refreshes only the chat badge.
        boolean flags[] = (boolean[]) message.obj;
        if (flags[0]) {
            fragment.updateChatBadge();
        }
        if (flags[1]) {
            fragment.updateContactsBadge();
        }
    }

    final FriendsFragment2 fragment;
}
