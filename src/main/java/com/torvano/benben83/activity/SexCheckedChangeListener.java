/*
 * Keeps the activity's sex field in step with the radio group: the boy button stores 男 and the
 * girl button stores 女. Any other id leaves the previous value unchanged.
 */
package com.torvano.benben83.activity;

import android.widget.RadioGroup;

import com.torvano.benben83.R;

class SexCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
	
	final SexSettingActivity activity;

	SexCheckedChangeListener(SexSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.radio_boy:
			activity.sex = "男";
			break;
		case R.id.radio_girl:
			activity.sex = "女";
			break;
		}
	}
}
