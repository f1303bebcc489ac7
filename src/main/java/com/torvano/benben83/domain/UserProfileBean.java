/*
 * Data holder for a user's profile. Its field names match the server's JSON keys, so fastjson
 * fills it through the setters. UserProfileStore keys saved profiles by member_name and stores
 * them as JSON text in the profiles table.
 */
package com.torvano.benben83.domain;

/**
 * 用户资料, 由get_member_info返回的datas绑定(fastjson)
 */
public class UserProfileBean {
	private String member_id;
	/**
	 * Becomes the cache and table key when a profile is saved without an explicit user name.
	 */
	private String member_name;
	private String member_nickname;
	private String member_avatar;
	private String member_sex;
	private String member_birthday;
	private String member_constellation;
	private String member_areainfo;
	private String member_signature;

	public String getMember_id() {
		return member_id;
	}

	public void setMember_id(String member_id) {
		this.member_id = member_id;
	}

	public String getMember_name() {
		return member_name;
	}

	public void setMember_name(String member_name) {
		this.member_name = member_name;
	}

	public String getMember_nickname() {
		return member_nickname;
	}

	public void setMember_nickname(String member_nickname) {
		this.member_nickname = member_nickname;
	}

	public String getMember_avatar() {
		return member_avatar;
	}

	public void setMember_avatar(String member_avatar) {
		this.member_avatar = member_avatar;
	}

	/**
	 * 头像文件名, 同member_avatar
	 */
	public String getAvatarName() {
		// Returns the same value as getMember_avatar. JSON.toJSONString also writes this getter as
		// an avatarName key. When that JSON is read back there is no matching setter, so the key
		// is ignored.
		return member_avatar;
	}

	public String getMember_sex() {
		return member_sex;
	}

	public void setMember_sex(String member_sex) {
		this.member_sex = member_sex;
	}

	public String getMember_birthday() {
		return member_birthday;
	}

	public void setMember_birthday(String member_birthday) {
		this.member_birthday = member_birthday;
	}

	public String getMember_constellation() {
		return member_constellation;
	}

	public void setMember_constellation(String member_constellation) {
		this.member_constellation = member_constellation;
	}

	public String getMember_areainfo() {
		return member_areainfo;
	}

	public void setMember_areainfo(String member_areainfo) {
		this.member_areainfo = member_areainfo;
	}

	public String getMember_signature() {
		return member_signature;
	}

	public void setMember_signature(String member_signature) {
		this.member_signature = member_signature;
	}
}
