/*
 * Lists the stored invitation and application messages from BlackListDao, using an ArrayAdapter
 * whose rows come from bindRow. Opening the screen resets the stored unread counter to zero and
 * loads the list. Pending rows show agree and refuse buttons. A choice runs answer on a worker
 * thread, which calls the chat SDK, replaces the stored message with its new status, and reloads
 * the list on the UI thread.
 */
package com.torvano.benben83.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMGroupManager;
import com.torvano.benben83.R;
import com.torvano.benben83.application.BenBenApplication;
import com.torvano.benben83.db.BlackListDao;
import com.torvano.benben83.domain.InviteMessage;
import com.torvano.benben83.domain.InviteMessage.InviteMesageStatus;
import com.torvano.benben83.util.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友申请(及加群申请)列表: 同意或拒绝; 打开时清除未读数
 */
public class NewFriendsMsgActivity extends BaseActivity {

	BlackListDao messageStore;
	/**
	 * The list the adapter reads from. refresh changes it in place, so the adapter has to be
	 * notified after each change.
	 */
	List<InviteMessage> messages = new ArrayList<InviteMessage>();
	ArrayAdapter<InviteMessage> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friends_msg);
		ListView listView = (ListView) findViewById(R.id.list);
		messageStore = new BlackListDao(this);
		// Resource id 0 is passed because getView is overridden and the default row layout is
		// never used.
		adapter = new ArrayAdapter<InviteMessage>(this, 0, messages) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				return bindRow(getItem(position), convertView, parent);
			}
		};
		listView.setAdapter(adapter);
		messageStore.saveUnreadMessageCount(0);
		refresh();
	}

	void refresh() {
		messages.clear();
		messages.addAll(messageStore.getMessagesList());
		adapter.notifyDataSetChanged();
	}

	View bindRow(final InviteMessage msg, View row, ViewGroup parent) {
		// Rows are recycled. Every view below is rebound on each call, including visibility and
		// click listeners, so nothing carries over from the previous message.
		if (row == null) {
			row = getLayoutInflater().inflate(R.layout.row_invite_msg, parent, false);
		}
		((TextView) row.findViewById(R.id.name)).setText(AppUtils.toUserName(msg.getFrom(),
				BenBenApplication.getInstance().storeId));
		TextView message = (TextView) row.findViewById(R.id.message);
		TextView status = (TextView) row.findViewById(R.id.status);
		View agree = row.findViewById(R.id.btn_agree);
		View refuse = row.findViewById(R.id.btn_refuse);
		InviteMesageStatus state = msg.getStatus();
		// Only incoming contact invitations and group applications can be answered; every other
		// status shows text instead of buttons.
		boolean pending = state == InviteMesageStatus.BEINVITEED || state == InviteMesageStatus.BEAPPLYED;
		agree.setVisibility(pending ? View.VISIBLE : View.GONE);
		refuse.setVisibility(pending ? View.VISIBLE : View.GONE);
		status.setVisibility(pending ? View.GONE : View.VISIBLE);
		// Group applications show a fixed prefix plus the group name; all other statuses show the
		// message's reason.
		if (state == InviteMesageStatus.BEAPPLYED) {
			message.setText(getString(R.string.friends_apply_group) + " " + msg.getGroupName());
		} else {
			message.setText(msg.getReason());
		}
		// Pending statuses leave the status text unchanged, but the status view is hidden for
		// them.
		if (state == InviteMesageStatus.AGREED) {
			status.setText(R.string.friends_agreed);
		} else if (state == InviteMesageStatus.REFUSED) {
			status.setText(R.string.friends_refused);
		} else if (state == InviteMesageStatus.BEAGREED) {
			status.setText(R.string.friends_be_agreed);
		} else if (state == InviteMesageStatus.BEREFUSED) {
			status.setText(R.string.friends_be_refused);
		}
		// One listener serves both buttons; the clicked view's id decides between agree and
		// refuse.
		View.OnClickListener answerListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer(msg, v.getId() == R.id.btn_agree);
			}
		};
		agree.setOnClickListener(answerListener);
		refuse.setOnClickListener(answerListener);
		return row;
	}

	/**
	 * 后台同意/拒绝, 完成后记下结果并刷新列表
	 */
	void answer(final InviteMessage msg, final boolean agree) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A non-null group id marks a group application, answered through the group
					// manager with an empty decline reason. Otherwise the message is a contact
					// invitation.
					if (msg.getGroupId() != null) {
						if (agree) {
							EMGroupManager.getInstance().acceptApplication(msg.getFrom(), msg.getGroupId());
						} else {
							EMGroupManager.getInstance().declineApplication(msg.getFrom(), msg.getGroupId(), "");
						}
					} else if (agree) {
						EMContactManager.getInstance().acceptInvitation(msg.getFrom());
					} else {
						EMContactManager.getInstance().refuseInvitation(msg.getFrom());
					}
					// The record is deleted by sender name and saved again with the new status. If
					// the SDK call throws, these steps are skipped and the stored status stays as
					// it was.
					messageStore.deleteMessage(msg.getFrom());
					msg.setStatus(agree ? InviteMesageStatus.AGREED : InviteMesageStatus.REFUSED);
					messageStore.saveMessage(msg);
				} catch (Exception e) {
					AppUtils.showToast(NewFriendsMsgActivity.this, getString(R.string.friends_answer_failed));
				}
				// Runs after success or failure alike, so the list always shows what is stored.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}
		}).start();
	}
}
