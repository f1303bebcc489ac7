package com.torvano.benben83.http;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * 创建(不显示)一个进度对话框, 由调用者 show()/dismiss()
 */
public class ProgressDialogFactory {

	public static ProgressDialog createProgressDialog(Activity activity, String message) {
		ProgressDialog pd = new ProgressDialog(activity);
		pd.setMessage(message);
		pd.setCanceledOnTouchOutside(false);
		return pd;
	}
}
