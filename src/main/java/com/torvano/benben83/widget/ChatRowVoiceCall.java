/*
 * Shows a call-record message in a chat list. The overridden hooks inflate the received or sent
 * layout by message direction, then find the icon and text views, then fill them. The text is the
 * message body, and the icon is picked by a flag on the message.
 */
package com.torvano.benben83.widget;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.torvano.benben83.R;

/**
 * 聊天中的通话记录（语音或视频）
 */
public class ChatRowVoiceCall extends EaseChatRow {
	private ImageView iconView;
	private TextView contentView;

	public ChatRowVoiceCall(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context, message, position, adapter);
	}

	@Override
	protected void onInflatView() {
		inflater.inflate(message.direct == EMMessage.Direct.RECEIVE ? R.layout.em_row_received_voice_call
				: R.layout.em_row_sent_voice_call, this);
	}

	@Override
	protected void onFindViewById() {
		iconView = (ImageView) findViewById(R.id.iv_call_icon);
		contentView = (TextView) findViewById(R.id.tv_chatcontent);
	}

	@Override
	protected void onSetUpView() {
		// The body is cast to a text body, and its text is shown as the record.
		contentView.setText(((TextMessageBody) message.getBody()).getMessage());
		// A message without "is_video_call" gets the voice icon.
		iconView.setImageResource(message.getBooleanAttribute("is_video_call", false) ? R.drawable.chat_video_call_icon
				: R.drawable.chat_voice_call_icon);
	}
}
