// Stand-in for ShareSDK (cn.sharesdk.framework.ShareSDK), a sharing service: nothing to set up.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	private ShareSDK() {
	}

	public static void initSDK(Context context) {
	}
}
