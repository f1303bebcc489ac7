// Stand-in for the Easemob chat UI kit (com.easemob.easeui.widget.chatrow): base of one message row.
// A subclass inflates its layout in onInflatView() (into this row), finds its views in
// onFindViewById() and fills them in onSetUpView(). The common views are looked up by the ids
// timestamp, iv_userhead and bubble when the row's layout has them; a long press on the bubble goes
// to the list's listener.
package com.easemob.easeui.widget.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chat.EMMessage;
import com.easemob.easeui.utils.EaseUserUtils;
import com.easemob.easeui.widget.EaseChatMessageList.MessageListItemClickListener;
import com.easemob.util.DateUtils;

import java.util.Date;

public abstract class EaseChatRow extends LinearLayout {
	protected Context context;
	protected LayoutInflater inflater;
	protected BaseAdapter adapter;
	protected EMMessage message;
	protected int position;

	protected TextView timeStampView;
	protected ImageView userAvatarView;
	protected View bubbleLayout;
	protected TextView usernickView;

	public EaseChatRow(Context context, EMMessage message, int position, BaseAdapter adapter) {
		super(context);
		this.context = context;
		this.message = message;
		this.position = position;
		this.adapter = adapter;
		inflater = LayoutInflater.from(context);
		onInflatView();
		timeStampView = find("timestamp", timeStampView);
		userAvatarView = find("iv_userhead", userAvatarView);
		bubbleLayout = find("bubble", bubbleLayout);
		onFindViewById();
	}

	/** The view of the layout with this id name, else the view onInflatView() already set. */
	@SuppressWarnings("unchecked")
	private <T extends View> T find(String name, T current) {
		int id = getResources().getIdentifier(name, "id", context.getPackageName());
		View view = id == 0 ? null : findViewById(id);
		return view != null ? (T) view : current;
	}

	/** Binds the row to a message (rows are reused by the list). */
	public void setUpView(final EMMessage message, int position, final MessageListItemClickListener itemClickListener) {
		// Only a long press on the bubble reaches the listener here; the Easemob row also passes
		// bubble clicks, avatar clicks and resend clicks to it.
		this.message = message;
		this.position = position;
		setUpBaseView();
		onSetUpView();
		(bubbleLayout != null ? bubbleLayout : this).setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				if (itemClickListener != null) {
					itemClickListener.onBubbleLongClick(message);
				}
				return true;
			}
		});
	}

	private void setUpBaseView() {
		if (timeStampView != null) {
			EMMessage previous = position > 0 ? (EMMessage) adapter.getItem(position - 1) : null;
			if (previous != null && DateUtils.isCloseEnough(message.getMsgTime(), previous.getMsgTime())) {
				timeStampView.setVisibility(View.GONE);
			} else {
				timeStampView.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
				timeStampView.setVisibility(View.VISIBLE);
			}
		}
		if (userAvatarView != null) {
			EaseUserUtils.setUserAvatar(context, message.getFrom(), userAvatarView);
		}
		if (usernickView != null) {
			EaseUserUtils.setUserNick(message.getFrom(), usernickView);
		}
	}

	/** Inflates the row's layout into this row (e.g. inflater.inflate(id, this)). */
	protected void onInflatView() {
	}

	/**
	 * These hooks have empty bodies here, so a subclass may leave any of them out; in the Easemob
	 * kit they are abstract.
	 */
	protected void onFindViewById() {
	}

	protected void onSetUpView() {
	}
}
