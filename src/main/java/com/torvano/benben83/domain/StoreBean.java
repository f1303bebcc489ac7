/*
 * Holds the store-info reply. Gson maps the snake_case JSON keys onto camelCase fields through the
 * SerializedName annotations.
 */
package com.torvano.benben83.domain;

import com.google.gson.annotations.SerializedName;

/**
 * 店铺信息的返回(Gson): {"result":"ok","datas":{"store_level":..,"avatar":..,"member_id":..,
 * "member_name":..,"member_phone":..,"nick_name":..}}
 */
public class StoreBean {
	public String result;
	public Datas datas;

	public static class Datas {
		/**
		 * Without this annotation Gson would look for a storeLevel key and leave the field at 0.
		 */
		@SerializedName("store_level")
		public int storeLevel;
		public String avatar;
		@SerializedName("member_id")
		public String memberId;
		@SerializedName("member_name")
		public String memberName;
		@SerializedName("member_phone")
		public String memberPhone;
		@SerializedName("nick_name")
		public String nickName;
	}
}
