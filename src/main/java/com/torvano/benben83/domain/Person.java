/*
 * Data holder for one phone contact: id, name, the pinyin spelling of the name and the phone
 * number. The id has a setter but no getter.
 */
package com.torvano.benben83.domain;

/**
 * 手机联系人(带姓名拼音)
 */
public class Person {
	private String id;
	private String name;
	private String pinyin;
	private String phoneNum;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public void setPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}
}
