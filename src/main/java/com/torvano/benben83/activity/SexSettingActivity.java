/*
 * Lets the user pick a sex from a radio group; the change listener and the save listener both get
 * this activity, and the package-visible sex field is state the two can share.
 */
package com.torvano.benben83.activity;

import android.os.Bundle;
import android.widget.RadioGroup;

import com.torvano.benben83.R;

/**
 * 选择性别
 */
public class SexSettingActivity extends BaseActivity {
	String sex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sex_setting);
		((RadioGroup) findViewById(R.id.rg_sex_setting)).setOnCheckedChangeListener(new SexCheckedChangeListener(this));
		findViewById(R.id.btn_titlebar_right).setOnClickListener(new SexSaveClickListener(this));
	}
}
