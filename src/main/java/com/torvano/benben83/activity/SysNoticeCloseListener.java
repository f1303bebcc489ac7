/*
 * Click handler that closes the system notice detail screen by finishing its activity.
 */
package com.torvano.benben83.activity;

import android.view.View;

class SysNoticeCloseListener implements View.OnClickListener {

	final SysNoticeDetailActivity activity;

	SysNoticeCloseListener(SysNoticeDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
