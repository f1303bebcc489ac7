/*
 * Opens a chat screen for the tapped conversation in the message list, unless that conversation
 * belongs to the logged-in user, in which case a short toast is shown.
 */
package com.torvano.benben83.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.easeui.EaseConstant;
import com.torvano.benben83.R;
import com.torvano.benben83.activity.ChatActivity;
import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.util.AppUtils;

 class MessageItemClickListener implements AdapterView.OnItemClickListener {

    MessageItemClickListener(MessageFragment messageFragment) {
        fragment = messageFragment;
    }

    public void onItemClick(AdapterView<?> adapterView, View view, int position,
            long id) {
        EMConversation conversation = fragment.conversationListView.getItem(position);
        String userName = conversation.getUserName();
        int storeId = BenBenApplication.getInstance().storeId;
        String currentUser = EMChatManager.getInstance().getCurrentUser();
        // The current user name is passed through AppUtils.getChatUserName with the application's
        // storeId before the comparison, so the self check uses that adjusted name rather than the
        // raw login name.
        currentUser = AppUtils.getChatUserName(currentUser, storeId);
        if (userName.equals(currentUser)) {
            Toast.makeText(fragment.getActivity(), R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT)
                    .show();
        } else {
            Intent intent = new Intent(fragment.getActivity(), ChatActivity.class);
            intent.putExtra("userId", userName);
            // Chat rooms are checked before groups. A ChatRoom conversation gets
            // CHATTYPE_CHATROOM, otherwise a group gets CHATTYPE_GROUP, and everything else gets
            // CHATTYPE_SINGLE.
            intent.putExtra("chatType", conversation.getType() == EMConversation.EMConversationType.ChatRoom ? EaseConstant.CHATTYPE_CHATROOM
                    : conversation.isGroup() ? EaseConstant.CHATTYPE_GROUP : EaseConstant.CHATTYPE_SINGLE);
            fragment.startActivity(intent);
        }
    }

    final MessageFragment fragment;
}
