/*
 * Logs the outcome of a contact-info sync and posts a ContactInfoHideRunnable to the UI thread to
 * hide the popup view, on success and on failure alike.
 */
package com.torvano.benben83.fragment;

import com.easemob.util.EMLog;
import com.torvano.benben83.BenBenHelper;

class ContactInfoSyncListener implements com.torvano.benben83.DataSyncListener {
    final FriendsFragment2 fragment;

    ContactInfoSyncListener(FriendsFragment2 friendsFragment) {

        fragment = friendsFragment;
    }

    public void onSyncComplete(boolean flag) {
        EMLog.d(FriendsFragment2.TAG,
                (new StringBuilder("on contactinfo list sync success:")).append(flag).toString());
        // getActivity() is used without a null check, so the fragment must still be attached when
        // the sync ends.
        fragment.getActivity().runOnUiThread(new ContactInfoHideRunnable(this));
    }
}
