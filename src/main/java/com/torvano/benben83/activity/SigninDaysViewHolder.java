/*
 * Holds a row's TextView so SigninDaysAdapter can refill a recycled row without looking the view
 * up again.
 */
package com.torvano.benben83.activity;

import android.widget.TextView;

class SigninDaysViewHolder {
	TextView textView;
	final SigninDaysAdapter adapter;

	SigninDaysViewHolder(SigninDaysAdapter adapter) {
		this.adapter = adapter;
	}
}
