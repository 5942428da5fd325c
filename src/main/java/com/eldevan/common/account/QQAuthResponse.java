/*
 * Plain public holder for authorization response fields, with no behavior or validation.
 */
package com.eldevan.common.account;

public class QQAuthResponse {
	public String access_token;
	public String appID;
	public String nickname;
	public String expires_in;
	public String openID;
	public String gender;
	public int    ret;
	public String iconURL;
}
