/*
 * Extends EaseChatFragment with extra menu items, a long-press message menu and message
 * forwarding. setUpView makes this fragment its own listener and adds the video item for every
 * chat and the call items only for one-to-one chats. It also registers a user-update receiver,
 * which onDestroy unregisters. Long-press and menu picks start activities for results, and
 * onActivityResult routes the replies: send a video, or copy, delete or forward the held message.
 */
package com.torvano.benben83.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.EaseConstant;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.ui.EaseChatFragment;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.torvano.benben83.activity.ContextMenuActivity;
import com.torvano.benben83.activity.ForwardMessageActivity;
import com.torvano.benben83.activity.ImageGridActivity;
import com.torvano.benben83.activity.VideoCallActivity;
import com.torvano.benben83.activity.VoiceCallActivity;
import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.util.AppUtils;

/**
 * 聊天页面：通话记录行、用户资料更新、长按菜单（复制、删除、转发）、扩展菜单（视频、视频通话、语音通话）
 */
public class ChatFragment extends EaseChatFragment implements EaseChatFragment.EaseChatFragmentListener {
	private static final int REQUEST_CODE_CONTEXT_MENU = 14;
	private static final int REQUEST_CODE_FORWARD = 15;
	private static final int REQUEST_CODE_SELECT_VIDEO = 11;
	/**
	 * Item ids are matched only in onExtendMenuItemClick and request codes only in
	 * onActivityResult, so the shared value 11 never collides.
	 */
	private static final int ITEM_VIDEO = 11;
	private static final int ITEM_VIDEO_CALL = 12;
	private static final int ITEM_VOICE_CALL = 13;
	private ChatUpdateReceiver updateReceiver;
	/**
	 * Message from the last long-press, kept until the menu returns its choice. It is not cleared
	 * afterward.
	 */
	private EMMessage contextMenuMessage;

	@Override
	protected void setUpView() {
		setChatFragmentListener(this);
		super.setUpView();
		registerExtendMenuItem("视频", ITEM_VIDEO);
		// 群聊和聊天室不能通话
		if (chatType == EaseConstant.CHATTYPE_SINGLE) {
			registerExtendMenuItem("视频通话", ITEM_VIDEO_CALL);
			registerExtendMenuItem("语音通话", ITEM_VOICE_CALL);
		}
		// BenBenHelper用context.sendBroadcast发送，所以注册全局广播
		updateReceiver = new ChatUpdateReceiver(this);
		getActivity().registerReceiver(updateReceiver, new IntentFilter("action_update_user"));
	}

	@Override
	public void onDestroy() {
		getActivity().unregisterReceiver(updateReceiver);
		super.onDestroy();
	}

	@Override
	public EaseCustomChatRowProvider onSetCustomChatRowProvider() {
		return new ChatRowProvider(this);
	}

	@Override
	public void onMessageBubbleLongClick(EMMessage message) {
		contextMenuMessage = message;
		startActivityForResult(new Intent(getActivity(), ContextMenuActivity.class).putExtra("message", message),
				REQUEST_CODE_CONTEXT_MENU);
	}

	@Override
	public void onExtendMenuItemClick(int itemId) {
		switch (itemId) {
		case ITEM_VIDEO: // 选择或录制视频
			startActivityForResult(new Intent(getActivity(), ImageGridActivity.class), REQUEST_CODE_SELECT_VIDEO);
			break;
		case ITEM_VIDEO_CALL:
			startCall(VideoCallActivity.class);
			break;
		case ITEM_VOICE_CALL:
			startCall(VoiceCallActivity.class);
			break;
		default:
			break;
		}
	}

	/**
	 * 呼叫当前聊天的用户
	 */
	private void startCall(Class<?> callActivity) {
		EaseUser user = EaseUserUtils.getUserInfo(toChatUsername);
		// When no user info is found, the nick extra is null rather than the call failing.
		startActivity(new Intent(getActivity(), callActivity).putExtra("username", toChatUsername)
				.putExtra("nick", user != null ? user.getNick() : null).putExtra("isComingCall", false));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Example: a 15500 ms clip gives 15500 / 1000 = 15 seconds, since integer division drops
		// the remainder. A missing dur extra gives 0.
		if (requestCode == REQUEST_CODE_SELECT_VIDEO && resultCode == Activity.RESULT_OK) {
			// 时长以毫秒给出, 消息里是秒
			sendVideoMessage(data.getStringExtra("path"), data.getIntExtra("dur", 0) / 1000);
		} else if (requestCode == REQUEST_CODE_CONTEXT_MENU && contextMenuMessage != null) {
			// This branch runs whatever the result, not only on RESULT_OK. Codes other than 1, 2
			// and 3, including a cancel, do nothing.
			switch (resultCode) {
			case 1: // 复制
				ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
				// Copying requires the held message to have a TextMessageBody, as the cast shows.
				clipboard.setPrimaryClip(ClipData.newPlainText(null,
						((TextMessageBody) contextMenuMessage.getBody()).getMessage()));
				break;
			case 2: // 删除
				conversation.removeMessage(contextMenuMessage.getMsgId());
				messageList.refresh();
				break;
			case 3: // 转发：先选择联系人
				// The reply is handled by the REQUEST_CODE_FORWARD branch, which reads both
				// username and forward_msg_id from the returned intent.
				startActivityForResult(new Intent(getActivity(), ForwardMessageActivity.class)
						.putExtra("forward_msg_id", contextMenuMessage.getMsgId()), REQUEST_CODE_FORWARD);
				break;
			default:
				break;
			}
		} else if (requestCode == REQUEST_CODE_FORWARD && resultCode == Activity.RESULT_OK) {
			forwardMessage(data.getStringExtra("username"), data.getStringExtra("forward_msg_id"));
		}
	}

	/**
	 * 把文字消息转发给选中的联系人
	 */
	private void forwardMessage(String username, String msgId) {
		EMMessage message = EMChatManager.getInstance().getMessage(msgId);
		// Only text messages are forwarded. A missing or non-text message is dropped without
		// notice.
		if (message == null || message.getType() != EMMessage.Type.TXT) {
			return;
		}
		// The recipient id is derived from the chosen username and the application's storeId, not
		// used as given.
		String to = AppUtils.toChatUserId(username, BenBenApplication.getInstance().storeId);
		// Sends a new text message carrying the original text. The null callback means success or
		// failure is not reported here.
		EMChatManager.getInstance().sendMessage(
				EMMessage.createTxtSendMessage(((TextMessageBody) message.getBody()).getMessage(), to), null);
	}
}
