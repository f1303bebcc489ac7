/*
 * Data holder for an address-book entry. sortLetters holds the group letter used to order entries
 * and place them under side-bar sections.
 */
package com.torvano.benben83.domain;

/**
 * 通讯录联系人: 姓名, 号码, 排序用的首字母(A-Z或#)
 */
public class SortModel {
	private String name;
	private String phoneNumber;
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
