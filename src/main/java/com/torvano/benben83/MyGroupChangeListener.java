/*
 * Turns group events from the chat SDK into local effects. Invitations and accepted applications
 * become text messages saved in the group's conversation, with vibrate and tone. Join applications
 * become invite records through BenBenHelper.saveInviteMessage. Every handled event sends
 * action_group_changed through the helper's local broadcast manager so group screens can refresh;
 * accepted and declined invitations and declined applications do nothing.
 */
package com.torvano.benben83;

import android.content.Intent;
import android.util.Log;

import com.easemob.EMGroupChangeListener;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.ChatType;
import com.easemob.chat.EMMessage.Type;
import com.easemob.chat.TextMessageBody;
import com.torvano.benben83.domain.InviteMessage;
import com.torvano.benben83.domain.InviteMessage.InviteMesageStatus;

import java.util.UUID;

class MyGroupChangeListener implements EMGroupChangeListener {
	final BenBenHelper helper;

	MyGroupChangeListener(BenBenHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onInvitationReceived(String groupId, String groupName, String inviter, String reason) {

		// Stops unless the group is already in the local group list, so no message is saved for
		// any other group.
		boolean hasGroup = false;
		for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
			if (group.getGroupId().equals(groupId)) {
				hasGroup = true;
				break;
			}
		}
		if (!hasGroup)
			return;
		String str = helper.context.getString(R.string.invite_join_group);
		// Built as a received group message with a random id, so it appears in the group
		// conversation as if the inviter had sent it.
		EMMessage inviteMessage = EMMessage.createReceiveMessage(EMMessage.Type.TXT);
		inviteMessage.setChatType(EMMessage.ChatType.GroupChat);
		inviteMessage.setFrom(inviter);
		inviteMessage.setTo(groupId);
		inviteMessage.setMsgId(UUID.randomUUID().toString());
		inviteMessage.addBody(new TextMessageBody(inviter + " " + str));
		// 保存邀请消息
		EMChatManager.getInstance().saveMessage(inviteMessage);
		// 提醒新消息
		helper.getNotifier().viberateAndPlayTone(inviteMessage);
		// 刷新ui
		helper.broadcastManager.sendBroadcast(new Intent("action_group_changed"));

	}

	@Override
	public void onInvitationAccpted(String groupId, String inviter, String reason) {

	}

	@Override
	public void onInvitationDeclined(String groupId, String invitee, String reason) {

	}

	@Override
	public void onUserRemoved(String groupId, String groupName) {
		// 刷新ui
		helper.broadcastManager.sendBroadcast(new Intent("action_group_changed"));
	}

	@Override
	public void onGroupDestroy(String groupId, String groupName) {
		// 群被解散
		// 刷新ui
		helper.broadcastManager.sendBroadcast(new Intent("action_group_changed"));

	}

	@Override
	public void onApplicationReceived(String groupId, String groupName, String applyer, String reason) {
		// The group id is set, which keeps this record apart from friend invites, which
		// MyContactListener matches by a null group id.
		InviteMessage msg = new InviteMessage();
		msg.setFrom(applyer);
		msg.setTime(System.currentTimeMillis());
		msg.setGroupId(groupId);
		msg.setGroupName(groupName);
		msg.setReason(reason);
		Log.d("BenBenHelper", applyer + " 申请加入群聊：" + groupName);
		msg.setStatus(InviteMesageStatus.BEAPPLYED);
		helper.saveInviteMessage(msg);
		// 刷新ui
		helper.broadcastManager.sendBroadcast(new Intent("action_group_changed"));
	}

	@Override
	public void onApplicationAccept(String groupId, String groupName, String accepter) {
		String str = helper.context.getString(R.string.agreed_to_your_group_chat_application);
		// 加群申请被同意
		EMMessage msg = EMMessage.createReceiveMessage(Type.TXT);
		msg.setChatType(ChatType.GroupChat);
		msg.setFrom(accepter);
		msg.setTo(groupId);
		msg.setMsgId(UUID.randomUUID().toString());
		msg.addBody(new TextMessageBody(accepter + " " + str));
		// 保存同意消息
		EMChatManager.getInstance().saveMessage(msg);
		// 提醒新消息
		helper.getNotifier().viberateAndPlayTone(msg);
		// 刷新ui
		helper.broadcastManager.sendBroadcast(new Intent("action_group_changed"));
	}

	@Override
	public void onApplicationDeclined(String groupId, String groupName, String decliner, String reason) {
		// 加群申请被拒绝
	}

}
