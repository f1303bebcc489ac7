/*
 * Extends the library's conversation list by adding a network-error row to the inherited error
 * container and wiring item click, long click and a context menu on the list. It also picks the
 * error text when the chat connection drops. initView must run before onConnectionDisconnected,
 * which writes to the text view found there.
 */
package com.torvano.benben83.fragment;

import android.view.ContextMenu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.easemob.easeui.ui.EaseConversationListFragment;
import com.easemob.util.NetUtils;
import com.torvano.benben83.R;

public class MessageFragment extends EaseConversationListFragment {

	private TextView connectionStatusView;
	
	PopupWindow popupWindow;
	
	@Override
	protected void initView() {
		super.initView();
		
		LinearLayout errorItem = (LinearLayout) View.inflate(getActivity(), R.layout.em_chat_neterror_item, null);
		
		this.errorItemContainer.addView(errorItem);
		
		connectionStatusView = (TextView) errorItem.findViewById(R.id.connection_information);
	}
	
	@Override
	protected void setUpView() {
		super.setUpView();
		// A long press opens onCreateContextMenu only if the long-click listener set below does
		// not consume it.
		registerForContextMenu(conversationListView);
		conversationListView.setOnItemClickListener(new MessageItemClickListener(this));
		bindLongClick();
	}
	
	private void bindLongClick() {
		conversationListView.setOnItemLongClickListener(new MessageItemLongClickListener(this));
	}

	@Override
	protected void onConnectionDisconnected() {
		super.onConnectionDisconnected();
		// With network but no chat connection, the server message is shown; with no network at
		// all, the network message is shown.
		if (NetUtils.hasNetwork(getActivity())){
            connectionStatusView.setText(R.string.can_not_connect_chat_server_connection);
        }else{
            connectionStatusView.setText(R.string.the_current_network);
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		getActivity().getMenuInflater().inflate(R.menu.em_delete_message, menu);
	}
	

}
