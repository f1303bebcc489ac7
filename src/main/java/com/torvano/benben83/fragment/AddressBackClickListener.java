/*
 * Click handler that closes the shipping-address screen by finishing its activity when the bound
 * view is tapped.
 */
package com.torvano.benben83.fragment;

import android.view.View;

class AddressBackClickListener implements View.OnClickListener{
	final ShippingAddressActivity activity;

	AddressBackClickListener(ShippingAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.finish();
	}

}
