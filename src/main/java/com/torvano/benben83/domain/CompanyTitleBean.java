/*
 * Holds the platform-name reply: a result string and a list of titles, each with an id, a name and
 * a model.
 */
package com.torvano.benben83.domain;

import java.util.List;

/**
 * 企业展示的标题(get_platform_name)
 */
public class CompanyTitleBean {
	public String result;
	public List<TitleBean> titleBeens;

	public static class TitleBean {
		public String acId;
		public String acName;
		public String model;
	}
}
