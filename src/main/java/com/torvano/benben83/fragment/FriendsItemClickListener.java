/*
 * Opens a chat with the tapped friend, unless the row is the signed-in user. For the comparison,
 * the current chat user id is converted to a local username with the fragment's appId. For the
 * ChatActivity userId extra, the row's local username is converted back to a chat id.
 */
package com.torvano.benben83.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.easemob.chat.EMChatManager;
import com.easemob.easeui.domain.EaseUser;
import com.torvano.benben83.R;
import com.torvano.benben83.activity.ChatActivity;
import com.torvano.benben83.util.AppUtils;

/**
 * Only the list position is needed; the clicked view and row id are not read.
 */
class FriendsItemClickListener implements AdapterView.OnItemClickListener{
	final FriendsChildFragment fragment;
	
	FriendsItemClickListener(FriendsChildFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,long arg3) {
		String username = ((EaseUser) fragment.listView.getItemAtPosition(position)).getUsername();
		// Tapping your own entry shows a short toast and opens nothing.
		if(username.equals(AppUtils.toLocalUsername(EMChatManager.getInstance().getCurrentUser(),fragment.appId))){
			Toast.makeText(fragment.getActivity(), R.string.Cant_chat_with_yourself, Toast.LENGTH_SHORT).show();
		}else{
			fragment.startActivity(new Intent(fragment.getActivity(), ChatActivity.class).putExtra("userId", AppUtils.toChatUserId(username, fragment.appId)));
		}
	}
	
}
