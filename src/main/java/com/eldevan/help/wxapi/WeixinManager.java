/*
 * Talks directly to WeChat's OAuth endpoints. Each *Str method POSTs url-encoded form fields and
 * returns the raw body, and getWeixinUserinfo, getWeiXinAccessToken and refreshWeixinToken parse
 * those bodies into WeiXinUserInfo or AccessTokenBean. The login sequence is getWeiXinAccessToken
 * with an authorization code, then getWeixinUserinfo with the returned access_token and openid.
 * checkWeixinTokenValid and refreshWeixinToken work on an existing token. Every request runs
 * synchronously on the calling thread with a new DefaultHttpClient, and a non-200 status or any
 * exception yields an empty string or -1, which the parsers turn into null.
 */
package com.eldevan.help.wxapi;

import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class WeixinManager {
	
	/**
	 * The app id goes into every token request and also registers the SDK in WXEntryActivity; of
	 * the token requests here, only the code exchange sends the secret.
	 */
	public static final String WX_APP_ID = "YOUR_WX_APP_ID";
	public static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";
	public static final String WX_MCH_ID = "YOUR_WX_MCH_ID";
	public static final String WX_MCH_SECRET = "YOUR_WX_MCH_SECRET";

	
	
	/**
	 * Parses getUserInfoStr's reply. Unlike ChildendUtils.getWeixinUserinfo, it tests openid with
	 * has, stores null for a missing unionid and keeps the raw reply in originalStr, which
	 * WXEntryActivity forwards in its broadcast.
	 */
	public static WeiXinUserInfo getWeixinUserinfo(String access_token,String openid){
    	
    	String result = getUserInfoStr(access_token, openid);
    	
    	if ( result != null && result.length() > 0) {
   			try {
   				JSONObject jobj = new JSONObject(result);
   				
   				if (jobj != null) {
   					WeiXinUserInfo info = new WeiXinUserInfo();
   					// Every profile field except unionid is required: a missing one throws
   					// JSONException and the method returns null, as does an error reply lacking
   					// errcode or errmsg.
   					if(jobj.has("openid")){
   						
   						info.setCity(jobj.getString("city"));
   						info.setCountry(jobj.getString("country"));
   						info.setHeadimgurl(jobj.getString("headimgurl"));
   						info.setNickname(jobj.getString("nickname"));
   						info.setOpenid(jobj.getString("openid"));
   						info.setProvince(jobj.getString("province"));
   						info.setSex(jobj.getInt("sex"));
   						info.setUnionid(jobj.optString("unionid", null));
   						info.setErrcode(0);
   						info.setErrmsg("OK");
   						info.setOriginalStr(result);
   				        
   					}else{
   						info.setErrcode(jobj.getInt("errcode"));
   						info.setErrmsg(jobj.getString("errmsg"));
   					}
   					return info;
   				}
   				
   			} catch (JSONException e) {
   				e.printStackTrace();
   			}
    	}
    	return null;
    }
	
	 /**
	  * Exchanges an authorization code for a token. The presence of access_token decides between a
	  * filled bean with errcode 0 and an error bean carrying the reply's errcode and errmsg.
	  */
	 public static AccessTokenBean getWeiXinAccessToken(String appid,String AppSecret,String code,String grant_type){
	    	
    	 String result = getWeiXinAccessTokenStr(appid, AppSecret, code, grant_type);
	    	
	    	if ( result != null && result.length() > 0) {
	   			try {
	   				JSONObject jobj = new JSONObject(result);
	   				
	   				if (jobj != null) {
	   					AccessTokenBean bean = new AccessTokenBean();
	   					if(jobj.has("access_token")){
	   						
	   						bean.setAccess_token(jobj.getString("access_token"));
	   						// expires_in is read as long, and openid, refresh_token and scope are
	   						// required, so a reply missing any of them yields null rather than a
	   						// partial bean.
	   						bean.setExpires_in(jobj.getLong("expires_in"));
	   						bean.setOpenid(jobj.getString("openid"));
	   						bean.setRefresh_token(jobj.getString("refresh_token"));
	   						bean.setScope(jobj.getString("scope"));
	   						bean.setUnionid(jobj.optString("unionid", null));
	   						bean.setErrcode(0);
	   						bean.setErrmsg("OK");
	   				        
	   					}else{
	   						bean.setErrcode(jobj.getInt("errcode"));
	   						bean.setErrmsg(jobj.getString("errmsg"));
	   					}
	   					return bean;
	   				}
	   				
	   			} catch (JSONException e) {
	   				e.printStackTrace();
	   			}
	    	}
	    	return null;
	    }
	 
	 /**
	  * Parses the refresh reply exactly as getWeiXinAccessToken does. The argument order is appid,
	  * grant_type, refresh_token, and no secret is sent.
	  */
	 public static AccessTokenBean refreshWeixinToken(String appid,String grant_type,String refresh_token){
	    	
    	 String result = refreshWeixinTokenStr(appid, grant_type, refresh_token);
	    	
	    	if ( result != null && result.length() > 0) {
	   			try {
	   				JSONObject jobj = new JSONObject(result);
	   				
	   				if (jobj != null) {
	   					AccessTokenBean bean = new AccessTokenBean();
	   					if(jobj.has("access_token")){
	   						
	   						bean.setAccess_token(jobj.getString("access_token"));
	   						bean.setExpires_in(jobj.getLong("expires_in"));
	   						bean.setOpenid(jobj.getString("openid"));
	   						bean.setRefresh_token(jobj.getString("refresh_token"));
	   						bean.setScope(jobj.getString("scope"));
	   						bean.setUnionid(jobj.optString("unionid", null));
	   						bean.setErrcode(0);
	   						bean.setErrmsg("OK");
	   				        
	   					}else{
	   						bean.setErrcode(jobj.getInt("errcode"));
	   						bean.setErrmsg(jobj.getString("errmsg"));
	   					}
	   					return bean;
	   				}
	   				
	   			} catch (JSONException e) {
	   				e.printStackTrace();
	   			}
	    	}
	    	return null;
	    }
	 
	/**
	 * Returns the raw reply body, or the empty string for a non-200 status or any exception, which
	 * getWeiXinAccessToken then turns into null.
	 */
	public static String getWeiXinAccessTokenStr(String appid,String AppSecret,String code,String grant_type){
	    	
	    	String URLs = "https://api.weixin.qq.com/sns/oauth2/access_token";
	    	String result = "";
	    	
	    	
	    	List<NameValuePair> list = new ArrayList<NameValuePair>();
	    	BasicNameValuePair appidPair = new BasicNameValuePair("appid",appid);
	    	BasicNameValuePair secretPair = new BasicNameValuePair("secret",AppSecret);
	    	BasicNameValuePair codePair = new BasicNameValuePair("code",code);
	    	BasicNameValuePair grantTypePair = new BasicNameValuePair("grant_type",grant_type);
	    	
			list.add(appidPair);
			list.add(secretPair);
			list.add(codePair);
			list.add(grantTypePair);
			try {
				// The pairs travel in the POST body as a UTF-8 form, e.g.
				// appid=A&secret=S&code=C&grant_type=authorization_code.
				HttpEntity requestHttpEntity = new UrlEncodedFormEntity(list, HTTP.UTF_8);
				URL url = new URL(URLs);
				
				// The multi-argument URI constructor quotes any illegal characters; the fixed
				// address has no query, so getQuery passes null.
				URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(), url.getQuery(), null);
				HttpPost httpPost = new HttpPost(uri);
				httpPost.setEntity(requestHttpEntity);
				HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
				if(httpResponse.getStatusLine().getStatusCode()==200){
					// Without a charset argument, the body is decoded with the entity's declared
					// charset and falls back to ISO-8859-1, whereas getUserInfoStr forces UTF-8.
					String strResult = EntityUtils.toString(httpResponse.getEntity());
					
					result = strResult;
				}		
			} catch (Exception e) {
				e.printStackTrace();
			}
			
	    	
	    	return result;
	}
	 
	/**
	 * Same request pattern as getWeiXinAccessTokenStr, with appid, refresh_token and grant_type as
	 * the form fields.
	 */
	public static String refreshWeixinTokenStr(String appid,String grant_type,String refresh_token){
	    	
	    	String URLs = "https://api.weixin.qq.com/sns/oauth2/refresh_token";
	    	String result = "";
	    	
	    	List<NameValuePair> list = new ArrayList<NameValuePair>();
	    	BasicNameValuePair appidPair = new BasicNameValuePair("appid",appid);
	    	BasicNameValuePair refreshTokenPair = new BasicNameValuePair("refresh_token",refresh_token);
	    	BasicNameValuePair grantTypePair = new BasicNameValuePair("grant_type",grant_type);
	    	
			list.add(appidPair);
			list.add(refreshTokenPair);
			list.add(grantTypePair);
			try {
				HttpEntity requestHttpEntity = new UrlEncodedFormEntity(list, HTTP.UTF_8);
				URL url = new URL(URLs);
				
				URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(), url.getQuery(), null);
				HttpPost httpPost = new HttpPost(uri);
				httpPost.setEntity(requestHttpEntity);
				HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
				if(httpResponse.getStatusLine().getStatusCode()==200){
					String strResult = EntityUtils.toString(httpResponse.getEntity());
					
					result = strResult;
				}		
			} catch (Exception e) {
				e.printStackTrace();
			}
			
	    	
	    	return result;
	}
	 /**
	  * Returns the reply's errcode for the caller to compare, or -1 for a non-200 status, a
	  * network error or a reply without errcode. errcode is stored before errmsg is read, so a
	  * reply lacking only errmsg still returns its code.
	  */
	 public static int checkWeixinTokenValid(String access_token, String openid){
	    	
	    	String URLs = "https://api.weixin.qq.com/sns/auth";
	    	int result = -1;
	    	List<NameValuePair> list = new ArrayList<NameValuePair>();
	    	BasicNameValuePair accessTokenPair = new BasicNameValuePair("access_token",access_token);
	    	BasicNameValuePair openidPair = new BasicNameValuePair("openid",openid);
	    	
	    	list.add(accessTokenPair);
	    	list.add(openidPair);
			
			try {
				HttpEntity requestHttpEntity = new UrlEncodedFormEntity(list, HTTP.UTF_8);
				URL url = new URL(URLs);
				
				URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(), url.getQuery(), null);
				HttpPost httpPost = new HttpPost(uri);
				httpPost.setEntity(requestHttpEntity);
				HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
				
				if(httpResponse.getStatusLine().getStatusCode()==200){
					String string = EntityUtils.toString(httpResponse.getEntity());
					
					if(string!=null){
	   					
	   					JSONObject jobj;
	   					jobj = new JSONObject(string);
	   					if(jobj!=null){
	   						result = jobj.getInt("errcode");
		   					String errmsg = jobj.getString("errmsg");
	   					}
	   					
	   				
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
	    	return result;
	    }
	 
	 /**
	  * Fetches the raw profile JSON for getWeixinUserinfo; an empty string means a non-200 status
	  * or an exception.
	  */
	 public static String getUserInfoStr(String access_token, String openid) {
			String URLs = "https://api.weixin.qq.com/sns/userinfo";
	    	String result = "";
	    	
	    	List<NameValuePair> list = new ArrayList<NameValuePair>();
	    	BasicNameValuePair accessTokenPair = new BasicNameValuePair("access_token",access_token);
	    	BasicNameValuePair openidPair = new BasicNameValuePair("openid",openid);
	    	
	    	list.add(accessTokenPair);
	    	list.add(openidPair);
			
			try {
				HttpEntity requestHttpEntity = new UrlEncodedFormEntity(list, HTTP.UTF_8);
				URL url = new URL(URLs);
				
				URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(), url.getQuery(), null);
				HttpPost httpPost = new HttpPost(uri);
				httpPost.setEntity(requestHttpEntity);
				HttpResponse httpResponse = new DefaultHttpClient().execute(httpPost);
				
				if(httpResponse.getStatusLine().getStatusCode()==200){
					// Decoded as UTF-8 explicitly, so non-ASCII nicknames and place names survive
					// when the response declares no charset.
					String string = EntityUtils.toString(httpResponse.getEntity(),HTTP.UTF_8);
					
					result = string;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
	    	return result;
		}
	 
	
}
