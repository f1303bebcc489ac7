/*
 * Dialog click handler that makes the given button clickable again. A button that is already
 * clickable is left unchanged.
 */
package com.torvano.benben83.fragment;

import android.content.DialogInterface;
import android.widget.Button;

 class DialogReenableClickListener implements DialogInterface.OnClickListener {

    DialogReenableClickListener(KamiChargeFragment kamiChargeFragment,
            Button button1) {
        super();
        fragment = kamiChargeFragment;
        button = button1;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        if (!button.isClickable()) {
            button.setClickable(true);
        }
    }

    final KamiChargeFragment fragment;
    private final Button button;

}
