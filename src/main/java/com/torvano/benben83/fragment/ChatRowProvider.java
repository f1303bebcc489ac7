/*
 * Supplies custom chat rows for call messages in the EaseUI chat list. Text messages flagged with
 * is_voice_call or is_video_call get row types 1 to 4, chosen by call kind and direction. For
 * either kind, getCustomChatRow builds a ChatRowVoiceCall. Every other message gets type 0 and a
 * null custom row.
 */
package com.torvano.benben83.fragment;

import android.widget.BaseAdapter;

import com.easemob.chat.EMMessage;
import com.easemob.chat.EMMessage.Direct;
import com.easemob.chat.EMMessage.Type;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;
import com.torvano.benben83.widget.ChatRowVoiceCall;

final class ChatRowProvider implements EaseCustomChatRowProvider {
	final ChatFragment fragment;

	ChatRowProvider(ChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getCustomChatRowTypeCount() {
		// 音频和视频各两种
		return 4;
	}

	@Override
	public int getCustomChatRowType(EMMessage message) {
		if (message.getType() == Type.TXT) {
			// 语音通话类型
			if (message.getBooleanAttribute("is_voice_call",
					false)) {
				// Voice calls map to 1 when sent and 2 when received; video calls use 3 and 4,
				// giving the four types counted above.
				return message.direct == Direct.RECEIVE ? 2 : 1;
			// 视频通话
			} else if (message.getBooleanAttribute(
					"is_video_call", false)) {
				return message.direct == Direct.RECEIVE ? 4 : 3;
			}
		}
		// Non-text messages, and text messages with neither flag, fall through to 0.
		return 0;
	}

	@Override
	public EaseChatRow getCustomChatRow(EMMessage message, int position,
			BaseAdapter adapter) {
		// The voice flag is checked first, so a message with both flags is typed as a voice call
		// but still gets the same row class.
		if (message.getType() == Type.TXT) {
			// 语音通话或者视频通话
			if (message.getBooleanAttribute("is_voice_call",
					false) || message.getBooleanAttribute("is_video_call",
					false)) {
				return new ChatRowVoiceCall(fragment.getActivity(), message, position,
						adapter);
				
			}
		}
		return null;
	}

}
