/*
 * Thin delegate in the http package that forwards the activity and message unchanged to
 * DialogFactory.createProgressDialog.
 */
package com.torvano.benben83.http;

import android.app.Activity;
import android.app.ProgressDialog;

import com.torvano.benben83.util.DialogFactory;

/**
 * 创建(不显示)一个进度对话框, 由调用者 show()/dismiss()
 */
public class ProgressDialogFactory {

	public static ProgressDialog createProgressDialog(Activity activity, String message) {
		return DialogFactory.createProgressDialog(activity, message);
	}
}
