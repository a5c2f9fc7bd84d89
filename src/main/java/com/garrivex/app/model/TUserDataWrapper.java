/*
 * Holds the login payload as one UserInfo with the account, nickname, auth_key and avatar. Other
 * screens read auth_key and user_nickname from preferences and send auth_key with each user
 * request.
 */
package com.garrivex.app.model;

/**
 * 登录返回的 data：{"userinfo":{"account","nickname","auth_key","avatar"}}
 */
public class TUserDataWrapper {
	private UserInfo userinfo;

	public UserInfo getUserinfo() {
		return userinfo;
	}

	public void setUserinfo(UserInfo userinfo) {
		this.userinfo = userinfo;
	}

	/** 会员信息 */
	public static class UserInfo {
		private String account;
		private String nickname;
		/**
		 * The token that later requests send as their auth_key parameter.
		 */
		private String auth_key;
		private String avatar;

		public String getAccount() {
			return account;
		}

		public void setAccount(String account) {
			this.account = account;
		}

		public String getNickname() {
			return nickname;
		}

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public String getAuth_key() {
			return auth_key;
		}

		public void setAuth_key(String auth_key) {
			this.auth_key = auth_key;
		}

		public String getAvatar() {
			return avatar;
		}

		public void setAvatar(String avatar) {
			this.avatar = avatar;
		}
	}
}
