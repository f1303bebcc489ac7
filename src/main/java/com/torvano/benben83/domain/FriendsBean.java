/*
 * Holds the add-friend reply: a result string and the added member's avatar and nickname.
 */
package com.torvano.benben83.domain;

/**
 * add_friend的返回(Gson): {"result":"ok","data":{"memberAvatar":..,"memberNickname":..}}
 */
public class FriendsBean {
	public String result;
	public Data data;

	public static class Data {
		public String memberAvatar;
		public String memberNickname;
	}
}
