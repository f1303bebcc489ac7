// Stand-in for the Easemob chat UI kit (com.easemob.easeui.widget): a confirm dialog that hands the
// user's answer (and the caller's Bundle) to AlertDialogUser.
package com.easemob.easeui.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

public class EaseAlertDialog extends AlertDialog {
	public interface AlertDialogUser {
		void onResult(boolean confirmed, Bundle bundle);
	}

	public EaseAlertDialog(Context context, String title, String msg, final Bundle bundle,
			final AlertDialogUser user, boolean showCancel) {
		super(context);
		setTitle(title == null ? "提示" : title);
		setMessage(msg);
		setButton(BUTTON_POSITIVE, "确定", new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (user != null) {
					user.onResult(true, bundle);
				}
			}
		});
		if (showCancel) {
			setButton(BUTTON_NEGATIVE, "取消", new OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (user != null) {
						user.onResult(false, bundle);
					}
				}
			});
		}
	}
}
