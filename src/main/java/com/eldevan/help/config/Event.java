/*
 * Holds event payload classes. ThridLogin carries a third-party login outcome with its open ID,
 * nickname and key ID.
 */
package com.eldevan.help.config;

/**
 * EventBus 事件
 */
public class Event {

	/**
	 * 第三方（微信）登录结果
	 */
	public static class ThridLogin {
		public boolean mLogin;
		public String mOpenID;
		public String mNickName;
		public String mThridKeyID;

		public ThridLogin(boolean login, String openID, String nickName, String thridKeyID) {
			mLogin = login;
			mOpenID = openID;
			mNickName = nickName;
			mThridKeyID = thridKeyID;
		}
	}
}
