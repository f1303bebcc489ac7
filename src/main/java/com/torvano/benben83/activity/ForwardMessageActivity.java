package com.torvano.benben83.activity;

import android.content.Intent;
import android.os.Bundle;

import com.easemob.easeui.domain.EaseUser;
import com.easemob.easeui.widget.EaseAlertDialog;
import com.torvano.benben83.R;

/**
 * 转发消息 选择用户 点击事件直接把消息发送给这个人
 */
public class ForwardMessageActivity extends PickContactNoCheckboxActivity {
	EaseUser selectedUser;
	String messageId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The message id goes back with the chosen contact in the result intent below.
		messageId = getIntent().getStringExtra("forward_msg_id");
	}

	@Override
	protected void onContactItemClick(int position) {
		// The position indexes the contact adapter inherited from the parent activity.
		selectedUser = contactAdapter.getItem(position);
		// 提示转发这条消息
		new EaseAlertDialog(ForwardMessageActivity.this, null, getString(R.string.confirm_forward_to, selectedUser.getNick()), null,
				new EaseAlertDialog.AlertDialogUser() {

					@Override
					public void onResult(boolean confirmed, Bundle bundle) {
						// 点击确认，将这条消息转发给对方
						if (confirmed) {
							Intent intent = new Intent();
							// The result names the chosen contact (local username) and the message.
							intent.putExtra("username", selectedUser.getUsername()).putExtra("forward_msg_id", messageId);
							setResult(RESULT_OK, intent);
							finish();
						}
					}
				}, true).show();
	}
}
