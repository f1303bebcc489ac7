package com.torvano.benben83.core.prefs;

/**
 * 通话过程中的共享状态
 */
public class AppPrefs {
	/** 回拨的电话是否已接听 */
	public static boolean callAnswered = false;
}
