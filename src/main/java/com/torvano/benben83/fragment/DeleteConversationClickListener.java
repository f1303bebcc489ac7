/*
 * Deletes one conversation when the delete icon in the long-press popup is tapped. It removes the
 * conversation from the chat manager and its stored messages through BlackListDao. It then
 * refreshes the message list and the main activity's unread badge, and finally closes the popup.
 */
package com.torvano.benben83.fragment;

import android.view.View;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.torvano.benben83.activity.MainActivity;
import com.torvano.benben83.db.BlackListDao;

class DeleteConversationClickListener implements View.OnClickListener {
    DeleteConversationClickListener(MessageItemLongClickListener messageItemLongClickListener,
            EMConversation conversation) {
        listener = messageItemLongClickListener;
        this.conversation = conversation;
    }

    public void onClick(View view) {
        // The user name and group flag come from the conversation captured when the popup was
        // opened, not from the list's current contents.
        EMChatManager.getInstance().deleteConversation(conversation.getUserName(),
                conversation.isGroup(), false);
        (new BlackListDao(listener.fragment.getActivity())).deleteMessage(conversation.getUserName());
        // The refresh comes after both deletions so the list and unread count no longer include
        // this conversation. The cast requires the host activity to be a MainActivity.
        listener.fragment.refresh();
        ((MainActivity) listener.fragment.getActivity()).updateUnreadLabel();
        if (listener.fragment.popupWindow != null && listener.fragment.popupWindow.isShowing()) {
            listener.fragment.popupWindow.dismiss();
        }
    }

    final MessageItemLongClickListener listener;
    private final EMConversation conversation;
}
