package com.torvano.benben83.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.torvano.benben83.R;
import com.torvano.benben83.activity.ChatActivity;
import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.util.AppUtils;

 class MessageItemClickListener implements AdapterView.OnItemClickListener {

    MessageItemClickListener(MessageFragment messagefragment) {
        fragment = messagefragment;
    }

    public void onItemClick(AdapterView<?> adapterview, View view, int i,
            long l) {
        EMConversation emconversation = fragment.conversationListView.getItem(i);
        String userName = emconversation.getUserName();
        int c_id = BenBenApplication.getInstance().storeId;
        String currentUser = EMChatManager.getInstance().getCurrentUser();
        currentUser = AppUtils.getChatUserName(currentUser, c_id);
        if (userName.equals(currentUser)) {
            Toast.makeText(fragment.getActivity(), R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT)
                    .show();
        } else {
            Intent intent = new Intent(fragment.getActivity(), ChatActivity.class);
            intent.putExtra("userId", userName);
            intent.putExtra("chatType", emconversation.getType() == EMConversation.EMConversationType.ChatRoom ? 3 : emconversation.isGroup() ? 2 : 1);
            fragment.startActivity(intent);
        }
    }

    final MessageFragment fragment;
}
