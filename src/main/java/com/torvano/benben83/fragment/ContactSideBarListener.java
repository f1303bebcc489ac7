/*
 * Scrolls the address-book list to the first entry for the letter the user touches on the side
 * bar.
 */
package com.torvano.benben83.fragment;

import android.annotation.SuppressLint;

import com.torvano.benben83.view.SideBar;

class ContactSideBarListener implements SideBar.OnTouchingLetterChangedListener {
    final AddressBookFragment2 fragment;

    ContactSideBarListener(AddressBookFragment2 addressBookFragment2) {
        fragment = addressBookFragment2;
    }

    @Override
    @SuppressLint("NewApi")
    public void onTouchingLetterChanged(String s) {
        // Nothing happens before displayList is loaded.
        if (fragment.displayList != null) {
            // The section key is the first character of the touched string. A result of -1 means
            // no matching position, and the list then stays where it is.
            int i = fragment.adapter.getPositionForSection(s.charAt(0));
            if (i != -1) {
                fragment.listView.setSelection(i);
            }
        }
    }
}
