// Stand-in for the Easemob chat UI kit (com.easemob.easeui.widget): the conversation list (a ListView
// whose rows are built in code: avatar, name, last message, time, unread count).
package com.easemob.easeui.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMChatRoom;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.easemob.chat.EMMessage;
import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.utils.EaseCommonUtils;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EaseConversationList extends ListView {
	protected final List<EMConversation> conversations = new ArrayList<EMConversation>();
	protected final ConversationAdapter adapter = new ConversationAdapter();

	public EaseConversationList(Context context) {
		super(context);
		setAdapter(adapter);
	}

	public EMConversation getItem(int position) {
		return conversations.get(position);
	}

	/** Shows the given list (call on the UI thread). */
	public void refresh(List<EMConversation> conversationList) {
		conversations.clear();
		conversations.addAll(conversationList);
		adapter.notifyDataSetChanged();
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
	}

	protected class ConversationAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return conversations.size();
		}

		@Override
		public EMConversation getItem(int position) {
			return conversations.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/** Row: avatar, then "name" over "last message", then time over the unread count. */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = getContext();
			LinearLayout row = (LinearLayout) convertView;
			if (row == null) {
				row = new LinearLayout(context);
				row.setGravity(Gravity.CENTER_VERTICAL);
				row.setPadding(dp(10), dp(8), dp(10), dp(8));
				row.addView(new ImageView(context), new LinearLayout.LayoutParams(dp(46), dp(46)));
				row.addView(new TextView(context), new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
				row.addView(new TextView(context));
				((TextView) row.getChildAt(1)).setPadding(dp(10), 0, dp(10), 0);
				((TextView) row.getChildAt(2)).setGravity(Gravity.END);
			}
			EMConversation conversation = conversations.get(position);
			ImageView avatar = (ImageView) row.getChildAt(0);
			TextView texts = (TextView) row.getChildAt(1);
			String username = conversation.getUserName();
			String name = username;
			if (conversation.getType() == EMConversation.EMConversationType.GroupChat) {
				EMGroup group = EMGroupManager.getInstance().getGroup(username);
				name = group != null && group.getGroupName() != null ? group.getGroupName() : username;
				avatar.setImageResource(android.R.drawable.ic_menu_myplaces);
			} else if (conversation.getType() == EMConversation.EMConversationType.ChatRoom) {
				EMChatRoom room = EMChatManager.getInstance().getChatRoom(username);
				name = room != null && room.getName() != null ? room.getName() : username;
				avatar.setImageResource(android.R.drawable.ic_menu_myplaces);
			} else {
				EaseUser user = EaseUserUtils.getUserInfo(username);
				name = user != null ? user.getNick() : username;
				EaseUserUtils.setUserAvatar(context, user, avatar);
			}
			EMMessage last = conversation.getLastMessage();
			texts.setText(name + "\n" + (last == null ? "" : EaseCommonUtils.getMessageDigest(last, context)));
			int count = conversation.getUnreadMsgCount();
			((TextView) row.getChildAt(2)).setText((last == null ? "" : DateUtils.getTimestampString(new Date(last.getMsgTime())))
					+ (count > 0 ? "\n" + count + "条未读" : ""));
			return row;
		}
	}
}
