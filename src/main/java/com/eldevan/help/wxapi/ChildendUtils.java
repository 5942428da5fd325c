/*
 * Converts HTTP replies into wxapi beans. getWeixinUserinfo parses the raw user-info JSON from
 * HttpManager into a WeiXinUserInfo. getWXMerchantInfo reads the merchant key and number from an
 * already parsed ResponseJson into a PayMerchantInfoBean. Both print the stack trace and return
 * null, rather than throwing, when the reply is empty or a JSONException occurs.
 */
package com.eldevan.help.wxapi;

import android.content.Context;

import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.help.FumubangApplication;
import com.eldevan.help.common.HttpManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildendUtils {

	public final static int ERROR = 0;
	public final static int SUCCESS = 1;
	public final static int LOAD_DATA_FROM_NETWORK = 1;
	public final static int LOAD_DATA_FROM_FILE = 2;
	public final static String RESULT_NULL = "null";
	public final static int AGAIN_LOAD_DATA_DELAY = 3000;
	
    public interface OnResultListener<T> {

        public int onResult(List<T> dataList, T jsonArray);
    }
	
    /**
     * Returns null for null or empty input, or when parseResponsedJson yields null. Otherwise the
     * body is cast to JSONArray, and a body of another type throws ClassCastException to the
     * caller.
     */
    private static JSONArray getJSONArray(Context context, String result) {
    	JSONArray jsonArray = null;

		if (result != null && result.length() > 0) {
			NewJsonUtil jsonUtil = new NewJsonUtil(FumubangApplication.getInstance());
			ResponseJson resJson = jsonUtil.parseResponsedJson(result);
			if (resJson != null) {
				jsonArray = (JSONArray) resJson.body;
			}
		}
		return jsonArray;
    }
    
    
    /**
     * Same steps for an object body, except that any exception, a failed cast included, is printed
     * and leaves the result null.
     */
    private static JSONObject getJSONObject(Context context, String result) {
    	JSONObject jobj = null;
		try {
			if (result != null && result.length() > 0) {
				NewJsonUtil jsonUtil = new NewJsonUtil(FumubangApplication.getInstance());
				ResponseJson resJson = jsonUtil.parseResponsedJson(result);
				if (resJson != null) {
					 jobj = (JSONObject) resJson.body;
					 
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return jobj;
    }
    
    public static WeiXinUserInfo getWeixinUserinfo(String access_token,String openid){
    	
    	String result = HttpManager.getWeixinUserinfo(access_token, openid);
    	
    	if ( result != null && result.length() > 0) {
   			try {
   				JSONObject jobj = new JSONObject(result);
   				
   				if (jobj != null) {
   					WeiXinUserInfo info = new WeiXinUserInfo();
   					// A present openid marks a profile reply; otherwise the body is read as an
   					// error reply. Each getString or getInt throws on a missing key, so the method
   					// returns null instead of a partly filled object.
   					if(jobj.optString("openid", null)!=null){
   						
   						info.setCity(jobj.getString("city"));
   						info.setCountry(jobj.getString("country"));
   						info.setHeadimgurl(jobj.getString("headimgurl"));
   						info.setNickname(jobj.getString("nickname"));
   						info.setOpenid(jobj.getString("openid"));
   						info.setProvince(jobj.getString("province"));
   						info.setSex(jobj.getInt("sex"));
   						// Without a fallback, optString gives an empty string rather than null
   						// when unionid is absent.
   						info.setUnionid(jobj.optString("unionid"));
   						info.setErrcode(0);
   						info.setErrmsg("OK");
   				        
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
    
    public static PayMerchantInfoBean getWXMerchantInfo(Context context) {
    	ResponseJson result = HttpManager.getWXMerchantInfo(context);
    	PayMerchantInfoBean Info =null;
    	if (result != null) {
   			try {
   				// Only head.result equal to 1, the value of SUCCESS, builds a bean. Any other
   				// code, a null body, or a missing API_KEY or MCH_ID key returns null.
   				if (result.head.result == 1) {
   					JSONObject jobj = (JSONObject) result.body;
   					
   					if (jobj != null) {
   						
   						Info = new PayMerchantInfoBean();
   						Info.setMerchantKey(jobj.getString("API_KEY"));
   				        Info.setMerchantNO(jobj.getString("MCH_ID"));
   				        
   					}
   				} 
   				
   			} catch (JSONException e) {
   				e.printStackTrace();
   			}
   		}
    	return Info;
    }
    
    
    


}
