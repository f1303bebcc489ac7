// Stand-in for ShareSDK (cn.sharesdk.onekeyshare.OnekeyShare), a sharing service: show() lists the
// platforms in an AlertDialog; the chosen one gets fresh ShareParams filled by the callback, and the share
// is recorded in lastPlatform/lastShare (sent nowhere).
package cn.sharesdk.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class OnekeyShare {

	/** The name of the platform of the last share, and its parameters (for tests). */
	public static volatile String lastPlatform;
	public static volatile Platform.ShareParams lastShare;

	private static final String[] LABELS = { "微信好友", "微信朋友圈", "QQ", "QQ空间", "新浪微博" };

	private ShareContentCustomizeCallback callback;

	public void disableSSOWhenAuthorize() {
	}

	public void setDialogMode() {
	}

	/**
	 * Ignored here; in ShareSDK a silent share is sent without showing the edit page.
	 */
	public void setSilent(boolean silent) {
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	public void show(final Context context) {
		final Platform[] platforms = { new Wechat(), new WechatMoments(), new QQ(), new QZone(), new SinaWeibo() };
		new AlertDialog.Builder(context).setTitle("分享到").setItems(LABELS, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Platform.ShareParams params = new Platform.ShareParams();
				if (callback != null) {
					callback.onShare(platforms[which], params);
				}
				lastPlatform = platforms[which].getName();
				lastShare = params;
				Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
			}
		}).show();
	}
}
