// Stand-in for the Easemob chat UI kit (com.easemob.easeui.ui): the conversation list of the logged-in
// account (newest first) above an error bar that the subclass fills and that shows while the chat
// server is disconnected.
package com.easemob.easeui.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.easemob.EMConnectionListener;
import com.easemob.EMError;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.easeui.widget.EaseConversationList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EaseConversationListFragment extends Fragment {
	protected FrameLayout errorItemContainer;
	public EaseConversationList conversationListView;
	private final Handler handler = new Handler(Looper.getMainLooper());

	protected EMConnectionListener connectionListener = new EMConnectionListener() {
		@Override
		public void onDisconnected(final int error) {
			if (error != EMError.USER_REMOVED && error != EMError.CONNECTION_CONFLICT) {
				handler.post(new Runnable() {
					public void run() {
						if (isAdded()) {
							onConnectionDisconnected();
						}
					}
				});
			}
		}

		@Override
		public void onConnected() {
			handler.post(new Runnable() {
				public void run() {
					if (isAdded()) {
						errorItemContainer.setVisibility(View.GONE);
					}
				}
			});
		}
	};

	private final EMEventListener eventListener = new EMEventListener() {
		@Override
		public void onEvent(EMNotifierEvent event) {
			refresh();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Context context = getActivity();
		// The layout is built in code with no search box above the list, unlike the kit's
		// fragment, which inflates a layout that has a query field.
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		errorItemContainer = new FrameLayout(context);
		errorItemContainer.setVisibility(View.GONE);
		root.addView(errorItemContainer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		conversationListView = new EaseConversationList(context);
		root.addView(conversationListView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
		setUpView();
	}

	protected void initView() {
	}

	protected void setUpView() {
		conversationListView.refresh(loadConversationList());
		EMChatManager.getInstance().addConnectionListener(connectionListener);
	}

	protected void onConnectionDisconnected() {
		errorItemContainer.setVisibility(View.VISIBLE);
	}

	/** Reloads the list (from any thread). */
	public void refresh() {
		Runnable reload = new Runnable() {
			public void run() {
				if (conversationListView != null) {
					conversationListView.refresh(loadConversationList());
				}
			}
		};
		if (Looper.myLooper() == Looper.getMainLooper()) {
			reload.run();
		} else {
			handler.post(reload);
		}
	}

	/** Conversations with messages, the one with the newest message first. */
	protected List<EMConversation> loadConversationList() {
		List<EMConversation> list = new ArrayList<EMConversation>();
		for (EMConversation conversation : EMChatManager.getInstance().getAllConversations().values()) {
			if (conversation.getAllMessages().size() != 0) {
				list.add(conversation);
			}
		}
		Collections.sort(list, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation a, EMConversation b) {
				return Long.compare(b.getLastMessage().getMsgTime(), a.getLastMessage().getMsgTime());
			}
		});
		return list;
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
		EMChatManager.getInstance().registerEventListener(eventListener, new EMNotifierEvent.Event[] {
				EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage });
	}

	@Override
	public void onPause() {
		super.onPause();
		EMChatManager.getInstance().unregisterEventListener(eventListener);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EMChatManager.getInstance().removeConnectionListener(connectionListener);
	}
}
