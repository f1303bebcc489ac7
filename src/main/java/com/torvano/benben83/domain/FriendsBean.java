package com.torvano.benben83.domain;

import com.google.gson.annotations.SerializedName;

/**
 * add_friend的返回(Gson): {"result":"ok","data":{"memberAvatar":..,"memberNickname":..}}
 */
public class FriendsBean {
	public String result;
	@SerializedName(value = "data", alternate = { "datas" })
	public Data data;

	public static class Data {
		@SerializedName(value = "memberAvatar", alternate = { "member_avatar" })
		public String memberAvatar;
		@SerializedName(value = "memberNickname", alternate = { "member_nickname" })
		public String memberNickname;
	}
}
