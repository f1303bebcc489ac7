/*
 * Holds the sign-in permission reply: whether the user may sign in, whether they already did
 * today, the streak length and the reward rules.
 */
package com.torvano.benben83.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 签到权限查询(sign_money, signtag=false)的返回数据
 */
public class SigninAuthorityBean {

	public Sigin_Datas datas;

	public static class Sigin_Datas implements Serializable {
		public boolean authority;	//是否有签到权限
		public boolean isSigned;	//今天是否已签到
		public String oldDays;		//已连续签到的天数
		public List<Is_sign> signRules;	//签到规则

		public static class Is_sign implements Serializable {
			public String description;
			public String days;
			public String money;
		}
	}
}
