// Stand-in for the Easemob chat UI kit (com.easemob.easeui.ui): the chat screen of one conversation
// (arguments userId and chatType 1 single / 2 group / 3 room): its messages, a text box, a send button
// and "+", the extend menu of the items the app registers; the listener (set before setUpView) supplies
// custom rows and takes long presses on messages and taps on extend-menu items.
package com.easemob.easeui.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.VideoMessageBody;
import com.easemob.easeui.EaseConstant;
import com.easemob.easeui.controller.EaseUI;
import com.easemob.easeui.widget.EaseChatMessageList;
import com.easemob.easeui.widget.chatrow.EaseCustomChatRowProvider;

import java.util.ArrayList;
import java.util.List;

public class EaseChatFragment extends Fragment implements EMEventListener {
	/** What the app's chat screen hands over. */
	public interface EaseChatFragmentListener {
		void onMessageBubbleLongClick(EMMessage message);

		/** The app's custom message rows, or null. */
		EaseCustomChatRowProvider onSetCustomChatRowProvider();

		void onExtendMenuItemClick(int itemId);
	}

	protected int chatType;
	protected String toChatUsername;
	protected EMConversation conversation;
	public EaseChatMessageList messageList;
	protected EditText inputText;
	protected Button sendButton;
	protected Button extendMenuButton;
	private final List<String> extendMenuNames = new ArrayList<String>();
	private final List<Integer> extendMenuIds = new ArrayList<Integer>();
	protected EaseChatFragmentListener chatFragmentListener;

	public void setChatFragmentListener(EaseChatFragmentListener listener) {
		chatFragmentListener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xFFEBEBEB);
		messageList = new EaseChatMessageList(context);
		root.addView(messageList, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		LinearLayout inputBar = new LinearLayout(context);
		inputBar.setBackgroundColor(Color.WHITE);
		extendMenuButton = new Button(context);
		extendMenuButton.setText("+");
		inputBar.addView(extendMenuButton);
		inputText = new EditText(context);
		inputText.setHint("输入消息");
		inputBar.addView(inputText, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		sendButton = new Button(context);
		sendButton.setText("发送");
		inputBar.addView(sendButton);
		root.addView(inputBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		chatType = args.getInt(EaseConstant.EXTRA_CHAT_TYPE, EaseConstant.CHATTYPE_SINGLE);
		toChatUsername = args.getString(EaseConstant.EXTRA_USER_ID);
		setUpView();
	}

	protected void setUpView() {
		conversation = EMChatManager.getInstance().getConversationByType(toChatUsername,
				chatType == EaseConstant.CHATTYPE_GROUP ? EMConversation.EMConversationType.GroupChat
						: chatType == EaseConstant.CHATTYPE_CHATROOM ? EMConversation.EMConversationType.ChatRoom
								: EMConversation.EMConversationType.Chat);
		conversation.markAllMessagesAsRead();
		messageList.init(conversation, chatFragmentListener.onSetCustomChatRowProvider());
		messageList.setItemClickListener(new EaseChatMessageList.MessageListItemClickListener() {
			@Override
			public void onBubbleLongClick(EMMessage message) {
				chatFragmentListener.onMessageBubbleLongClick(message);
			}
		});
		extendMenuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(getActivity()).setItems(extendMenuNames.toArray(new String[0]),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								chatFragmentListener.onExtendMenuItemClick(extendMenuIds.get(which));
							}
						}).show();
			}
		});
		sendButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = inputText.getText().toString();
				if (!TextUtils.isEmpty(text)) {
					inputText.setText("");
					sendTextMessage(text);
				}
			}
		});
	}

	/** Adds an item to the extend menu; a tap hands its id to the listener. */
	protected void registerExtendMenuItem(String name, int itemId) {
		extendMenuNames.add(name);
		extendMenuIds.add(itemId);
	}

	protected void sendTextMessage(String content) {
		sendMessage(EMMessage.createTxtSendMessage(content, toChatUsername));
	}

	/** Sends a video file of the given length in seconds. */
	protected void sendVideoMessage(String videoPath, int videoLength) {
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.VIDEO);
		message.addBody(new VideoMessageBody(videoPath, videoLength));
		message.setReceipt(toChatUsername);
		sendMessage(message);
	}

	protected void sendMessage(EMMessage message) {
		if (chatType == EaseConstant.CHATTYPE_GROUP) {
			message.setChatType(EMMessage.ChatType.GroupChat);
		} else if (chatType == EaseConstant.CHATTYPE_CHATROOM) {
			message.setChatType(EMMessage.ChatType.ChatRoom);
		}
		EMChatManager.getInstance().sendMessage(message, null);
		messageList.refreshSelectLast();
	}

	@Override
	public void onResume() {
		super.onResume();
		messageList.refresh();
		EaseUI.getInstance().pushActivity(getActivity());
		EMChatManager.getInstance().registerEventListener(this, new EMNotifierEvent.Event[] {
				EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage });
	}

	@Override
	public void onStop() {
		super.onStop();
		EMChatManager.getInstance().unregisterEventListener(this);
		EaseUI.getInstance().popActivity(getActivity());
	}

	/** New messages of this conversation show at once (and count as read); others only ring. */
	@Override
	public void onEvent(EMNotifierEvent event) {
		if (event.getEvent() == EMNotifierEvent.Event.EventNewMessage) {
			EMMessage message = (EMMessage) event.getData();
			if (message.getUserName().equals(toChatUsername)) {
				conversation.markAllMessagesAsRead();
				messageList.refreshSelectLast();
			} else {
				EaseUI.getInstance().getNotifier().viberateAndPlayTone(message);
			}
		} else {
			conversation.markAllMessagesAsRead();
			messageList.refresh();
		}
	}

	/** Back closes the chat screen. */
	public void onBackPressed() {
		// In this stub, back only finishes the activity. The UI kit's fragment first lets the
		// input menu handle back, and when the chat type is 3 (chat room) it also leaves the room.
		getActivity().finish();
	}
}
