/*
 * Clears the login screen's password field whenever the watched text changes; the before and after
 * hooks do nothing.
 */
package com.torvano.benben83.activity;

import android.text.Editable;
import android.text.TextWatcher;

class LoginTextWatcher implements TextWatcher {
	
	final LoginActivity activity;

	LoginTextWatcher(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		activity.passwordEdit.setText(null);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}
}
