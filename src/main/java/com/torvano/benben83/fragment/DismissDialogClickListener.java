/*
 * Closes the fragment's photo dialog on click; photoDialog is read at click time, so it must be
 * set by then.
 */
package com.torvano.benben83.fragment;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener{
    final PersonFragment fragment;

    DismissDialogClickListener(PersonFragment fragment)
    {
      this.fragment = fragment;
    }

    @Override
    public void onClick(View paramView)
    {
      fragment.photoDialog.dismiss();
    }
  }
