/*
 * Builds progress dialogs with a message that a touch outside does not dismiss. showProgressDialog
 * builds one through createProgressDialog and shows it at once; callers keep the returned dialog
 * to dismiss it.
 */
package com.torvano.benben83.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 进度对话框: create只创建, show创建并显示
 */
public class DialogFactory {

	public static ProgressDialog createProgressDialog(Context context, String message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public static ProgressDialog showProgressDialog(Context context, String message) {
		ProgressDialog dialog = createProgressDialog(context, message);
		dialog.show();
		return dialog;
	}
}
