/*
 * Starts a card charge on a click. It ignores rapid double clicks, stores a new progress dialog on
 * the fragment, disables the submit button and calls submitRecharge.
 */
package com.torvano.benben83.fragment;

import android.view.View;

import com.torvano.benben83.util.AppUtils;
import com.torvano.benben83.util.DialogFactory;

class KamiChargeClickListener implements View.OnClickListener {

    KamiChargeClickListener(KamiChargeFragment kamiChargeFragment) {
        fragment = kamiChargeFragment;
    }

    public void onClick(View view) {
        if (AppUtils.isFastDoubleClick())
            return;
        fragment.progressDialog = DialogFactory.createProgressDialog(fragment.getActivity(), "正在支付,请稍后...");
        // The button stays disabled until the request callback re-enables it, which blocks a
        // second submission while one is in flight.
        fragment.submitButton.setClickable(false);
        fragment.submitRecharge();
    }

    final KamiChargeFragment fragment;
}
