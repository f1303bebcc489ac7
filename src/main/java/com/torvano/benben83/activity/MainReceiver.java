/*
 * Updates the main screen's unread badges on every broadcast. When tab 1 is showing, it also
 * refreshes whichever of the message and friends fragments exist.
 */
package com.torvano.benben83.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class MainReceiver extends BroadcastReceiver {

	final MainActivity activity;

	MainReceiver(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {

		// 更新未读数
		activity.updateBadges();
		if (activity.currentTab == 1) {
			// 当前页面如果为聊天历史页面，刷新此页面
			if (MainActivity.messageFragment != null) {
				// These fragments are static fields of MainActivity, so each is checked for null
				// first.
				MainActivity.messageFragment.refresh();
			}
			if (MainActivity.friendsChildFragment != null) {
				MainActivity.friendsChildFragment.refresh();
			}
		}
	}

}
