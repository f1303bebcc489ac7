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
		@SerializedName(value = "store_level", alternate = { "storeLevel" })
		public int storeLevel;
		public String avatar;
		@SerializedName(value = "member_id", alternate = { "memberId" })
		public String memberId;
		@SerializedName(value = "member_name", alternate = { "memberName" })
		public String memberName;
		@SerializedName(value = "member_phone", alternate = { "memberPhone" })
		public String memberPhone;
		@SerializedName(value = "nick_name", alternate = { "nickName" })
		public String nickName;
	}
}
