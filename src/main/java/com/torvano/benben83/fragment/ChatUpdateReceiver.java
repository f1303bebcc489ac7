/*
 * Broadcast receiver that refreshes the chat fragment's message list when it receives the
 * action_update_user action. Any other action is ignored.
 */
package com.torvano.benben83.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

	class ChatUpdateReceiver extends BroadcastReceiver {
		final ChatFragment fragment;

		ChatUpdateReceiver(ChatFragment fragment) {
			super();
			this.fragment = fragment;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("action_update_user")) {
				fragment.messageList.refresh();
			}
		}
	}
