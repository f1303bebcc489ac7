/*
 * Second step of the contact-sync chain. It already runs on the UI thread, checks that the
 * fragment is still attached, and posts a ContactSyncToastRunnable carrying the same flag.
 */
package com.torvano.benben83.fragment;

class ContactSyncResultRunnable implements Runnable {

    ContactSyncResultRunnable(ContactSyncListener contactSyncListener, boolean flag) {
        listener = contactSyncListener;
        success = flag;
    }

    public void run() {
        // A sync that ends after the fragment has left its activity changes nothing.
        if (listener.fragment.getActivity() != null) {
            // This runs on the UI thread already, so runOnUiThread executes the next runnable at
            // once rather than queuing it.
            listener.fragment.getActivity().runOnUiThread(new ContactSyncToastRunnable(this, success));
        }
    }

    final ContactSyncListener listener;
    private final boolean success;
}
