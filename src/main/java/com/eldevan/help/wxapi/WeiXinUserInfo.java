/*
 * Holds one sns/userinfo reply: the openid and unionid, profile fields, an error pair and the raw
 * reply text, all set by whatever code parses the reply. As in the token bean, errcode starts at
 * 0, so a reply with no errcode key looks like success.
 */
package com.eldevan.help.wxapi;

/**
 * 微信 sns/userinfo 返回的用户信息，errcode为0表示成功；originalStr为返回的原始JSON
 */
public class WeiXinUserInfo {

	private String openid;
	private String nickname;
	private int sex;
	private String province;
	private String city;
	private String country;
	private String headimgurl;
	private String unionid;
	private int errcode;
	private String errmsg;
	/**
	 * Nothing here fills this from the other fields, so it stays null unless the parser sets it.
	 */
	private String originalStr;

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}

	public String getUnionid() {
		return unionid;
	}

	public void setUnionid(String unionid) {
		this.unionid = unionid;
	}

	public int getErrcode() {
		return errcode;
	}

	public void setErrcode(int errcode) {
		this.errcode = errcode;
	}

	public void setErrmsg(String errmsg) {
		this.errmsg = errmsg;
	}

	public String getOriginalStr() {
		return originalStr;
	}

	public void setOriginalStr(String originalStr) {
		this.originalStr = originalStr;
	}
}
