package com.torvano.benben83.fragment;

import android.text.Editable;
import android.text.TextWatcher;

 class OnlineChargeTextWatcher implements TextWatcher {

    OnlineChargeTextWatcher(OnlineChargeFragment onlinechargefragment) {
        super();
        fragment = onlinechargefragment;
    }

    public void afterTextChanged(Editable editable) {
        fragment.amount = fragment.amountInput.getText().toString().trim();
    }

    public void beforeTextChanged(CharSequence charsequence, int i, int j,
            int k) {
    }

    public void onTextChanged(CharSequence charsequence, int i, int j, int k) {
    }

    final OnlineChargeFragment fragment;

}
