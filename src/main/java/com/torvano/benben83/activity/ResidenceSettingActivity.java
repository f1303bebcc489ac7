/*
 * Shows one text field for the place of residence and leaves saving to ResidenceSaveClickListener,
 * which gets this activity and can reach residenceEdit because the field is package-visible.
 */
package com.torvano.benben83.activity;

import android.os.Bundle;
import android.widget.EditText;

import com.torvano.benben83.R;

/**
 * 设置所在地区
 */
public class ResidenceSettingActivity extends BaseActivity {
	EditText residenceEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_residence_setting);
		residenceEdit = (EditText) findViewById(R.id.et_residence_setting);
		findViewById(R.id.btn_titlebar_right).setOnClickListener(new ResidenceSaveClickListener(this));
	}
}
