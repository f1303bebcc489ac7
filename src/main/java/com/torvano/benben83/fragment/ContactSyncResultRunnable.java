package com.torvano.benben83.fragment;

class ContactSyncResultRunnable implements Runnable {

    ContactSyncResultRunnable(ContactSyncListener contactsynclistener, boolean flag) {
        listener = contactsynclistener;
        success = flag;
    }

    public void run() {
        listener.fragment.getActivity().runOnUiThread(new ContactSyncToastRunnable(this, success));
    }

    final ContactSyncListener listener;
    private final boolean success;
}
