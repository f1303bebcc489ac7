/*
 * Single-field text editor. It shows an optional "title" extra, prefills the field with the
 * optional "data" extra, and returns the edited text as "data" with RESULT_OK on save.
 */
package com.torvano.benben83.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.torvano.benben83.R;

public class EditActivity extends BaseActivity {
	private EditText editText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edittext_layout);
		editText = (EditText) findViewById(R.id.et_nick);
		String title = getIntent().getStringExtra("title");
		String data = getIntent().getStringExtra("data");
		if (title != null) {
			((TextView) findViewById(R.id.tv_title)).setText(title);
		}
		if (data != null) {
			editText.setText(data);
		}
		// Puts the cursor after any prefilled text.
		editText.setSelection(editText.length());
	}

	/**
	 * 保存
	 * 
	 * @param view
	 */
	public void save(View view) {
		// Even empty text is returned as a valid result; leaving without save gives the caller
		// RESULT_CANCELED.
		setResult(RESULT_OK, new Intent().putExtra("data", editText.getText().toString()));
		finish();
	}

}
