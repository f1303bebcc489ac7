/*
 * Opens a username dialog as soon as the screen is created and hands the entered text to
 * AddContactClickListener. An addText extra pre-fills the field with any leading benben_ removed,
 * so a scanned benben_alice fills in alice. progressDialog is created and shown by
 * DialogTaskWrapper, and dismissWithToast closes it from any thread.
 */
package com.torvano.benben83.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.torvano.benben83.R;

/**
 * 添加好友: 输入对方用户名(或扫描二维码benben_用户名得到)后发送好友请求
 */
public class AddContactActivity extends BaseActivity {

	/**
	 * Username being added; DialogTaskWrapper reads it and trims it on a background thread.
	 */
	String toAddUsername;
	ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_contact);
		showAddDialog(null);
	}

	/**
	 * 弹出输入用户名的对话框
	 */
	public void showAddDialog(View view) {
		EditText editText = new EditText(this);
		editText.setHint(R.string.friends_add_hint);
		String addText = getIntent().getStringExtra("addText");
		if (addText != null) {
			editText.setText(addText.startsWith("benben_") ? addText.substring("benben_".length()) : addText);
		}
		AlertDialog dialog = new AlertDialog.Builder(this).setTitle(R.string.friends_add_title).setView(editText)
				.setPositiveButton(R.string.friends_add_button, null)
				.setNegativeButton(R.string.friends_cancel, null).create();
		dialog.setOnShowListener(new SoftInputShowListener(this, editText));
		dialog.show();
		// getButton only returns the button once the dialog has been shown, so the listener is
		// attached after show(). Setting it directly on the button replaces the dialog's own
		// handler, so the dialog stays open until the listener, which receives it, closes it.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(
				new AddContactClickListener(this, editText, dialog));
	}

	/**
	 * 关闭进度框并提示(任意线程调用)
	 */
	void dismissWithToast(final int textId) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Precondition: DialogTaskWrapper must already have set progressDialog before this
				// runs.
				progressDialog.dismiss();
				Toast.makeText(getApplicationContext(), textId, Toast.LENGTH_LONG).show();
			}
		});
	}
}
