/*
 * Records the owning activity on a platform date picker. Months are zero-based as in
 * DatePickerDialog, so May is passed as 4.
 */
package com.torvano.benben83.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 选择生日的日期对话框
 */
public class BirthdayPickerDialog extends DatePickerDialog {

	public BirthdayPickerDialog(Context context, Activity owner, OnDateSetListener listener, int year, int month, int day) {
		super(context, listener, year, month, day);
		setOwnerActivity(owner);
	}
}
