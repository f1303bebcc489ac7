/*
 * Neither method reads its context argument: the balance comes from UserSession and the exemption
 * answer is fixed.
 */
package com.torvano.benben83.util;

import android.content.Context;

/**
 * 拨打回拨电话前的余额检查
 */
public class BalanceUtils {

	/**
	 * 当前用户的余额(服务器返回的原值, 如"12.50"), 尚未取得时为null
	 */
	public static String getBalance(Context context) {
		return UserSession.getInstance().getBalance();
	}

	/**
	 * 是否免余额检查: 没有免检的用户
	 */
	public static boolean isBalanceExempt(Context context) {
		return false;
	}
}
