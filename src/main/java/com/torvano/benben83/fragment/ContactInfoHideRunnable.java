/*
 * Hides the fragment's popup view once contact-info sync has finished, and must run on the UI
 * thread because it changes a view.
 */
package com.torvano.benben83.fragment;

import android.view.View;

class ContactInfoHideRunnable implements Runnable {
    ContactInfoHideRunnable(ContactInfoSyncListener contactInfoSyncListener) {
        listener = contactInfoSyncListener;
    }
    public void run() {
        listener.fragment.popupView.setVisibility(View.GONE);
    }

    final ContactInfoSyncListener listener;
}
