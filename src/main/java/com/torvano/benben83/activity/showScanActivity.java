package com.torvano.benben83.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvano.benben83.R;

/**
 * Shows scanned text: links open in a viewer, text containing "benben" goes to AddContactActivity,
 * and anything else is displayed.
 */
public class showScanActivity extends Activity implements OnClickListener {
	private TextView textView;
	private String text;
	private LinearLayout backLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
		setContentView(R.layout.activity_show_scan);
		textView = (TextView) findViewById(R.id.text);
		backLayout = (LinearLayout) findViewById(R.id.layout_back);
		// A missing "text" extra leaves text null, which fails at the check below.
		text = getIntent().getStringExtra("text");
		backLayout.setOnClickListener(this);
		// Only a text that starts as a link is opened; a link wins over "benben" when both appear.
		if (text.startsWith("http://") || text.startsWith("https://")) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setData(Uri.parse(text));
			startActivity(intent);
			finish();
		} else if (text.contains("benben")) {
			Intent intent = new Intent(showScanActivity.this, AddContactActivity.class);
			intent.putExtra("addText", text);
			startActivity(intent);
			finish();
		} else {
			textView.setText(text);
		}
		textView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_back:
			finish();
			break;

		default:
			break;
		}
	}

}
