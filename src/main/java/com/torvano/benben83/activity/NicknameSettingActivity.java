/*
 * Edits a nickname and returns it. The title-bar button is the only click source; it puts the
 * trimmed text under the nickname extra with RESULT_OK and closes the screen. An empty field
 * returns an empty string; leaving with the back key returns no data.
 */
package com.torvano.benben83.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.torvano.benben83.R;

/**
 * 修改昵称, 保存时把昵称返回给资料设置页面
 */
public class NicknameSettingActivity extends BaseActivity implements View.OnClickListener {
	private EditText nicknameEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_nickname_setting);
		nicknameEdit = (EditText) findViewById(R.id.et_nickname_setting);
		findViewById(R.id.btn_titlebar_right).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.putExtra("nickname", nicknameEdit.getText().toString().trim());
		setResult(RESULT_OK, intent);
		finish();
	}
}
