// Stand-in for the Easemob chat UI kit (com.easemob.easeui.widget): the message list of one
// conversation (a ListView built in code). Messages get a plain text row, or the row of the app's
// custom row provider when it has one for them. A video shows its length.
package com.easemob.easeui.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VideoMessageBody;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.widget.chatrow.EaseChatRow;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

public class EaseChatMessageList extends FrameLayout {
	public interface MessageListItemClickListener {
		void onBubbleLongClick(EMMessage message);
	}

	/**
	 * Only a ListView is built here; the kit's message list wraps it in a SwipeRefreshLayout for
	 * loading older messages, which this stub does not have.
	 */
	protected ListView listView;
	protected MessageAdapter messageAdapter;
	protected EMConversation conversation;
	protected MessageListItemClickListener itemClickListener;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public EaseChatMessageList(Context context) {
		super(context);
		listView = new ListView(context);
		listView.setDivider(null);
		listView.setTranscriptMode(ListView.TRANSCRIPT_MODE_NORMAL);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void init(EMConversation conversation, EaseCustomChatRowProvider customChatRowProvider) {
		this.conversation = conversation;
		messageAdapter = new MessageAdapter(customChatRowProvider);
		listView.setAdapter(messageAdapter);
		refreshSelectLast();
	}

	public void setItemClickListener(MessageListItemClickListener listener) {
		itemClickListener = listener;
	}

	/** Reloads the conversation's messages (from any thread). */
	public void refresh() {
		runOnUi(new Runnable() {
			public void run() {
				messageAdapter.reload();
			}
		});
	}

	public void refreshSelectLast() {
		runOnUi(new Runnable() {
			public void run() {
				messageAdapter.reload();
				listView.setSelection(messageAdapter.getCount() - 1);
			}
		});
	}

	private void runOnUi(Runnable runnable) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			runnable.run();
		} else {
			handler.post(runnable);
		}
	}

	public ListView getListView() {
		return listView;
	}

	protected class MessageAdapter extends BaseAdapter {
		private final EaseCustomChatRowProvider provider;
		private EMMessage[] messages = new EMMessage[0];

		MessageAdapter(EaseCustomChatRowProvider provider) {
			this.provider = provider;
		}

		void reload() {
			messages = conversation.getAllMessages().toArray(new EMMessage[0]);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return messages.length;
		}

		@Override
		public EMMessage getItem(int position) {
			return messages[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2 + (provider == null ? 0 : provider.getCustomChatRowTypeCount());
		}

		/** 0 received text row, 1 sent text row, 1 + n the provider's type n. */
		@Override
		public int getItemViewType(int position) {
			EMMessage message = messages[position];
			int custom = provider == null ? 0 : provider.getCustomChatRowType(message);
			if (custom > 0) {
				return 1 + custom;
			}
			return message.direct == EMMessage.Direct.SEND ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = messages[position];
			EaseChatRow row = (EaseChatRow) convertView;
			if (row == null) {
				if (provider != null && provider.getCustomChatRowType(message) > 0) {
					row = provider.getCustomChatRow(message, position, this);
				}
				if (row == null) {
					// Every message without a custom row gets this text row, so images, voice,
					// location and files show only the digest tag; the kit has a separate row type
					// for each of these kinds.
					row = new TextRow(getContext(), message, position, this);
				}
			}
			row.setUpView(message, position, itemClickListener);
			return row;
		}
	}

	/** The plain row: time, avatar, nick and a bubble with the message text. */
	static class TextRow extends EaseChatRow {
		TextRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
			super(context, message, position, adapter);
		}

		private int dp(int value) {
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
					getResources().getDisplayMetrics());
		}

		@Override
		protected void onInflatView() {
			boolean sent = message.direct == EMMessage.Direct.SEND;
			setOrientation(VERTICAL);
			setPadding(dp(8), dp(4), dp(8), dp(4));
			timeStampView = new TextView(context);
			timeStampView.setTextSize(12);
			timeStampView.setTextColor(Color.GRAY);
			timeStampView.setGravity(Gravity.CENTER);
			addView(timeStampView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			LinearLayout content = new LinearLayout(context);
			content.setGravity(sent ? Gravity.END : Gravity.START);
			addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			userAvatarView = new ImageView(context);
			userAvatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			LinearLayout texts = new LinearLayout(context);
			texts.setOrientation(VERTICAL);
			texts.setGravity(sent ? Gravity.END : Gravity.START);
			texts.setPadding(dp(6), 0, dp(6), 0);
			usernickView = new TextView(context);
			usernickView.setTextSize(12);
			usernickView.setTextColor(Color.GRAY);
			TextView bubble = new TextView(context);
			bubble.setTextSize(16);
			bubble.setTextColor(Color.BLACK);
			bubble.setBackgroundColor(sent ? 0xFFA0E75A : Color.WHITE);
			bubble.setPadding(dp(10), dp(8), dp(10), dp(8));
			bubbleLayout = bubble;
			texts.addView(usernickView);
			texts.addView(bubble);
			LayoutParams avatarParams = new LayoutParams(dp(40), dp(40));
			LayoutParams textParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
			if (sent) {
				content.addView(texts, textParams);
				content.addView(userAvatarView, avatarParams);
			} else {
				content.addView(userAvatarView, avatarParams);
				content.addView(texts, textParams);
			}
		}

		@Override
		protected void onSetUpView() {
			String text = EaseCommonUtils.getMessageDigest(message, context);
			if (message.getBody() instanceof VideoMessageBody) {
				int length = ((VideoMessageBody) message.getBody()).getLength();
				text += String.format(" %d:%02d", length / 60, length % 60);
			}
			((TextView) bubbleLayout).setText(text);
		}
	}
}
