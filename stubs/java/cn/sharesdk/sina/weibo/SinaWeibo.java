// Stand-in for ShareSDK (cn.sharesdk.sina.weibo.SinaWeibo): a share target named "SinaWeibo".
package cn.sharesdk.sina.weibo;

import cn.sharesdk.framework.Platform;

public class SinaWeibo extends Platform {

	public static final String NAME = "SinaWeibo";

	public SinaWeibo() {
		super(NAME);
	}
}
