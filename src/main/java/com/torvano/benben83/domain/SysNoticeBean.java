/*
 * Holds the system-notice reply: a status, a hint text and a list of pictures, each with an image
 * path and a link URL.
 */
package com.torvano.benben83.domain;

import java.util.List;

/**
 * 系统公告(get_system_notice)
 */
public class SysNoticeBean {
	public String status;
	public SysNoticeDatas datas;

	public static class SysNoticeDatas {
		public String hintText;
		public List<SysNoticePic_info> picInfos;

		public static class SysNoticePic_info {
			public String picPath;
			public String linkUrl;
		}
	}
}
