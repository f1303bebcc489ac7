/*
 * One row of the notice_pics table, filled by UserProfileStore.getNoticePics.
 */
package com.torvano.benben83.domain;

/**
 * 数据库中保存的公告图片(图片url,图片链接)
 */
public class SysNoticePic_db_info {
	public String pic;
	public String link;
}
