/*
 * Data holder for one call-log entry: number, contact name, call type code, timestamp and a
 * preformatted date string.
 */
package com.torvano.benben83.domain;

/**
 * 一条通话记录
 */
public class PhoneRecord {
	/**
	 * CallRecordsFragment compares this with the first listed record's id so the same call is not
	 * added twice.
	 */
	private int id;
	private String number;
	private String name;
	private int type;
	private long date;
	private String dateFormat;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public String getDateFormat() {
		return dateFormat;
	}

	public void setDateFormat(String dateFormat) {
		this.dateFormat = dateFormat;
	}
}
