/*
 * Background thread that stops the application's call-record watcher if one is running, then loads
 * call records into the main activity.
 */
package com.torvano.benben83.activity;

import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.util.AppUtils;
import com.torvano.benben83.util.CallHelper;

class CallRecordsThread extends Thread {

	final MainActivity activity;

	CallRecordsThread(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void run() {
		// The watcher is stopped before loading begins; with no watcher, loading starts straight
		// away.
		if (BenBenApplication.getInstance().getCallRecordWatcher() != null) {
			BenBenApplication.getInstance().stopCallRecordWatcher();
		}
		AppUtils.log("--11==MainActivity==getCallRecords=");
		CallHelper.loadCallRecords(activity,null);
	}
}
