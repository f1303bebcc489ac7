/*
 * Keeps the online charge fragment's amount field matched to the amount input by storing the
 * trimmed text after every edit. The other two callbacks do nothing.
 */
package com.torvano.benben83.fragment;

import android.text.Editable;
import android.text.TextWatcher;

 class OnlineChargeTextWatcher implements TextWatcher {

    OnlineChargeTextWatcher(OnlineChargeFragment onlineChargeFragment) {
        super();
        fragment = onlineChargeFragment;
    }

    public void afterTextChanged(Editable editable) {
        fragment.amount = fragment.amountInput.getText().toString().trim();
    }

    public void beforeTextChanged(CharSequence charSequence, int i, int j,
            int k) {
    }

    public void onTextChanged(CharSequence charSequence, int i, int j, int k) {
    }

    final OnlineChargeFragment fragment;

}
