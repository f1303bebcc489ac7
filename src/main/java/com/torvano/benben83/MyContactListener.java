/*
 * Reacts to contact events from the chat SDK by updating BenBenHelper's contact cache, its
 * ContactDao and its invite-message store. Each handled event then sends action_contact_changed
 * through the helper's local broadcast manager. Added contacts that are not yet cached get their
 * avatar and nickname from a blocking HTTP request; deleted ones are removed from the cache, the
 * table and the invites. Invitations, agreements and refusals keep one invite record per user
 * without a group id by deleting the old record before saving the new one. Saving through the
 * helper also adds one to the unread count and plays the notifier tone.
 */
package com.torvano.benben83;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.easemob.chat.EMContactListener;
import com.easemob.easeui.domain.EaseUser;
import com.google.gson.Gson;
import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.domain.FriendsBean;
import com.torvano.benben83.domain.InviteMessage;
import com.torvano.benben83.domain.InviteMessage.InviteMesageStatus;
import com.torvano.benben83.util.AppUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyContactListener implements EMContactListener {
	final BenBenHelper helper;

	public MyContactListener(BenBenHelper helper) {
		this.helper = helper;


	}

	@Override
	public void onContactAdded(List<String> usernameList) {
		// 保存增加的联系人
		Map<String, EaseUser> localUsers = helper.getContactMap();
		Map<String, EaseUser> toAddUsers = new HashMap<String, EaseUser>();
		for (String username : usernameList) {
			// The raw SDK id is mapped with the helper's storeId, and the result is used as the
			// cache and table key.
			String name = AppUtils.toUserName(username, helper.storeId);
			EaseUser user = new EaseUser(name);
			// 本地没有的联系人从服务器获取资料
			if (!localUsers.containsKey(name)) {
				HttpUtils httpUtils = new HttpUtils(10000);
				String url = "http://203.0.113.10/mobile/index.php?act=chat&op=add_friend&username=" + name
						+ "&storeid=" + BenBenApplication.getInstance().storeId;
				try {
					String result = httpUtils.sendSync(HttpMethod.GET, url).readString();
					if (result != null) {
						Gson gson = new Gson();
						FriendsBean friendsBean = gson.fromJson(result, FriendsBean.class);
						if (friendsBean != null && friendsBean.result.equals("ok")) {
							String memberAvatar = friendsBean.data.memberAvatar;
							String memberNick = friendsBean.data.memberNickname;

							if (!TextUtils.isEmpty(memberAvatar)) {
								user.setAvatar("http://203.0.113.10/data/upload/mobile/useravatar/" + memberAvatar);
							}
							if (!TextUtils.isEmpty(memberNick)) {
								user.setNick(memberNick);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					AppUtils.log(e.toString());
				}

				helper.contactStore.saveContact(user);
			} else {
				user = localUsers.get(name);
			}
			toAddUsers.put(name, user);
		}
		// localUsers is the helper's live cache map, so this updates the cache directly.
		localUsers.putAll(toAddUsers);

		// 发送好友变动广播
		helper.broadcastManager.sendBroadcast(new Intent("action_contact_changed"));
	}

	@Override
	public void onContactDeleted(List<String> usernameList) {
		// 被删除
		final Map<String, EaseUser> localUsers = BenBenHelper.getInstance().getContactMap();
		for (String username : usernameList) {
			String name = AppUtils.toUserName(username, helper.storeId);
			localUsers.remove(name);
			helper.contactStore.deleteContact(name);
			// Invites are deleted by the raw username, while the cache and the table use the
			// mapped name.
			helper.inviteMessageStore.deleteMessage(username);
		}
		// 发送好友变动广播
		helper.broadcastManager.sendBroadcast(new Intent("action_contact_changed"));
	}

	@Override
	public void onContactInvited(String userName, String reason) {
		AppUtils.log(userName + "-----------接收到邀请消息--------");
		List<InviteMessage> msgs = helper.inviteMessageStore.getMessagesList();

		// Any earlier friend invite from the same user is deleted, so only the new record remains.
		for (InviteMessage inviteMessage : msgs) {
			if (inviteMessage.getGroupId() == null && inviteMessage.getFrom().equals(userName)) {
				helper.inviteMessageStore.deleteMessage(userName);
			}
		}
		InviteMessage msg = new InviteMessage();
		msg.setFrom(userName);
		msg.setTime(System.currentTimeMillis());
		msg.setReason(reason);
		Log.d(BenBenHelper.class.getSimpleName(), userName + "请求加你为好友,reason: " + reason);
		// 设置相应status
		msg.setStatus(InviteMesageStatus.BEINVITEED);
		helper.saveInviteMessage(msg);

		// 通知受到了好友申请
		helper.broadcastManager.sendBroadcast(new Intent("action_contact_changed"));
	}

	@Override
	public void onContactAgreed(String userName) {
		AppUtils.log(userName + "-----------接收到同意的邀请消息--------");
		List<InviteMessage> msgs = helper.inviteMessageStore.getMessagesList();
		
		// The first matching record is reused, with its status set to agreed and its time set to
		// now; later matches are not visited.
		for (InviteMessage inviteMessage : msgs) {
			if (inviteMessage.getGroupId() == null && inviteMessage.getFrom().equals(userName)) {
				AppUtils.log(userName + "-----------接收到同意的邀请消息--------" + inviteMessage.getFrom());
				helper.inviteMessageStore.deleteMessage(userName);
				inviteMessage.setFrom(inviteMessage.getFrom());
				inviteMessage.setTime(System.currentTimeMillis());// 当前系统时间
				inviteMessage.setStatus(InviteMesageStatus.BEAGREED);
				helper.saveInviteMessage(inviteMessage);

				helper.broadcastManager.sendBroadcast(new Intent("action_contact_changed"));
				return;
			}
		}
		// With no earlier invite, a new agreed record is created.
		InviteMessage msg = new InviteMessage();
		msg.setFrom(userName);
		msg.setTime(System.currentTimeMillis());// 当前系统时间
		Log.d(BenBenHelper.class.getSimpleName(), userName + "同意了你的好友请求");
		msg.setStatus(InviteMesageStatus.BEAGREED);
		helper.saveInviteMessage(msg);

		// 通知好友请求被同意
		helper.broadcastManager.sendBroadcast(new Intent("action_contact_changed"));
	}

	@Override
	public void onContactRefused(String userName) {
		AppUtils.log(userName + "-----------接收到拒绝的邀请消息--------");
		List<InviteMessage> msgs = helper.inviteMessageStore.getMessagesList();
		for (InviteMessage inviteMessage : msgs) {
			// Same as onContactAgreed: the first matching record is reused with the refused
			// status.
			if (inviteMessage.getGroupId() == null && inviteMessage.getFrom().equals(userName)) {
				AppUtils.log(userName + "-----------接收到拒绝的邀请消息--------" + inviteMessage.getFrom());
				helper.inviteMessageStore.deleteMessage(userName);
				inviteMessage.setFrom(userName);
				inviteMessage.setTime(System.currentTimeMillis());
				inviteMessage.setStatus(InviteMesageStatus.BEREFUSED);
				helper.saveInviteMessage(inviteMessage);

				// 通知好友请求被拒绝
				helper.broadcastManager.sendBroadcast(new Intent("action_contact_changed"));
				return;
			}
		}
		InviteMessage msg = new InviteMessage();
		msg.setFrom(userName);
		msg.setTime(System.currentTimeMillis());
		Log.d(userName, userName + "拒绝了你的好友请求");
		msg.setStatus(InviteMesageStatus.BEREFUSED);
		helper.saveInviteMessage(msg);
		// 通知好友请求被拒绝
		helper.broadcastManager.sendBroadcast(new Intent("action_contact_changed"));
	}

}
