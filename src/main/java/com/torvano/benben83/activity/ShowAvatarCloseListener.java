/*
 * Click handler that closes the big-avatar screen by finishing its activity.
 */
package com.torvano.benben83.activity;

import android.view.View;

class ShowAvatarCloseListener implements View.OnClickListener {
	final ShowAvatarBigImgActivity activity; 
	ShowAvatarCloseListener(ShowAvatarBigImgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
