/*
 * Last step of the contact-sync chain. It hides the fragment's popup view in both outcomes, and on
 * failure first shows a long toast.
 */
package com.torvano.benben83.fragment;

import android.view.View;
import android.widget.Toast;

class ContactSyncToastRunnable implements Runnable {

    ContactSyncToastRunnable(ContactSyncResultRunnable contactSyncResultRunnable, boolean flag) {
        runnable = contactSyncResultRunnable;
        success = flag;
    }

    public void run() {
        if (success) {
            runnable.listener.fragment.popupView.setVisibility(View.GONE);
            return;
        } else {
            // The failure text comes from a string resource, so it follows the device locale.
            String s = runnable.listener.fragment.getResources().getString(2131230973);
            Toast.makeText(runnable.listener.fragment.getActivity(), s, Toast.LENGTH_LONG).show();
            runnable.listener.fragment.popupView.setVisibility(View.GONE);
            return;
        }
    }

    final ContactSyncResultRunnable runnable;
    private final boolean success;

}
