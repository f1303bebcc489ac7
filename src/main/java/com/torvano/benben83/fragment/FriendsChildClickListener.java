/*
 * Routes clicks on two views of the friends child fragment by view ID. One opens the new-friends
 * messages screen and the other opens a chat; any other ID is ignored.
 */
package com.torvano.benben83.fragment;

import android.content.Intent;
import android.view.View;

import com.torvano.benben83.activity.ChatActivity;
import com.torvano.benben83.activity.NewFriendsMsgActivity;
import com.torvano.benben83.util.AppUtils;

public class FriendsChildClickListener implements View.OnClickListener {
    final FriendsChildFragment fragment;

    protected FriendsChildClickListener(FriendsChildFragment friendsChildFragment) {
        fragment = friendsChildFragment;
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case 2131493264:
                fragment.startActivity(new Intent(fragment.getActivity(),
                        NewFriendsMsgActivity.class));
                break;
            case 2131493265:
                // The chat partner ID is built from the fragment's userId and appId by
                // AppUtils.getChatUserId and sent as the userId extra.
                fragment.startActivity((new Intent(fragment.getActivity(), ChatActivity.class))
                        .putExtra("userId",
                                AppUtils.getChatUserId(fragment.userId, fragment.appId)));
                break;
        }
    }
}
