// Stand-in for the Easemob chat UI kit (com.easemob.easeui.widget.chatrow): the app's own message rows.
package com.easemob.easeui.widget.chatrow;

import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;

public interface EaseCustomChatRowProvider {
	/** How many custom row types the provider uses (types 1..count). */
	int getCustomChatRowTypeCount();

	/** The custom type of a message, 0 when the provider has no row for it. */
	int getCustomChatRowType(EMMessage message);

	/** A new row for the message, or null. */
	EaseChatRow getCustomChatRow(EMMessage message, int position, BaseAdapter adapter);
}
