/*
 * Confirmation dialog shown as an activity. Its message defaults to the exit_group_failed string,
 * and the "deleteToast" extra replaces it when present. Confirming returns RESULT_OK; cancelling
 * or touching the activity finishes with no result set.
 */
package com.torvano.benben83.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvano.benben83.R;

/**
 * 不带输入框的对话框
 */
public class ExitGroupDialog extends BaseActivity {

	private TextView messageText;
	private Button confirmButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.demo_activity_exit_group_dialog);
		messageText = (TextView) findViewById(R.id.tv_title);
		confirmButton = (Button) findViewById(R.id.btn_exit_grp);
		// The default text is set first so a missing extra still leaves a message on screen.
		messageText.setText(R.string.exit_group_failed);
		String title = getIntent().getStringExtra("deleteToast");

		if (title != null) {
			messageText.setText(title);
		}

		confirmButton.setText(R.string.exit_the_group);
	}

	/**
	 * 确认返回
	 * 
	 * @param view
	 */
	public void logout(View view) {
		// RESULT_OK is the only signal the caller gets that the user confirmed.
		setResult(RESULT_OK);
		finish();
	}

	// 取消
	public void cancel(View view) {
		finish();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch that reaches the activity counts as a cancel.
		finish();
		return true;
	}
}
