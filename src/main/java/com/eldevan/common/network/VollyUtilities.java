/*
 * Issues Volley GET requests for lists of WebModel entries and hands the parsed lists to a
 * caller's OnResultListener. Each public method appends one query parameter to a fixed URL from
 * CommonUtil, queues a StringRequest and returns null at once; the result arrives later in the
 * response or error callback. A response string is unwrapped by NewJsonUtil, its body is cast to a
 * JSONArray by getJSONArray, and WebModel.getRecommendationList converts it.
 */
package com.eldevan.common.network;

import android.content.Context;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.eldevan.common.model.WebModel;
import com.eldevan.common.utils.CommonUtil;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.ResponseJson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class VollyUtilities {

	/**
	 * Callbacks in this class pass a list or null as ret and always null as the second argument;
	 * the int returned is ignored.
	 */
	public interface OnResultListener<T> {
		int onResult(List<T> ret, T t);
	}
	
	
	/**
	 * Returns null for a null or empty string or when NewJsonUtil yields no response; a body that
	 * is not a JSONArray throws ClassCastException to the caller.
	 */
	private static JSONArray getJSONArray(Context cx,String json) {
		if (json != null && json.length() > 0) {
			NewJsonUtil jsonUtil = new NewJsonUtil(
					cx);
			ResponseJson responseJson = jsonUtil.parseResponsedJson(json);
			if (responseJson != null) {
				final JSONArray bodyArray = (JSONArray) responseJson.body;
				return bodyArray;
			}
		}
		return null;
	}
	
	/**
	 * Works like getJSONArray but for an object body, and any exception, including a failed cast,
	 * is swallowed and turns into null.
	 */
	private static JSONObject getJSONObject(Context cx,String tempStr) {

		try{
			if (tempStr != null && tempStr.length() > 0) {
				NewJsonUtil jsonUtil = new NewJsonUtil(
						cx);
				ResponseJson responseJson = jsonUtil.parseResponsedJson(tempStr);
				if (responseJson != null) {
					final JSONObject body = (JSONObject) responseJson.body;
					return body;
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	

 public static List<WebModel> getSpectList(final Context cx,String sid, final OnResultListener  result)
 {
	 final OnResultListener  resultListener = result;
  String url = CommonUtil.HELP_SHARE_TO_GET_BITMAP;
  StringRequest request = null;
  List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
  
  nameValuePairs.add(new BasicNameValuePair("sid", sid));
  url = HttpUtilities.getUrlAppendParams(nameValuePairs, url);
  
  Log.e("yy55gg","---getSpectList----url--=" + url);

  request = new com.android.volley.toolbox.StringRequest(
    Request.Method.GET,
    url,
    new Response.Listener<String>() {
     @Override
     public void onResponse(String response) {
		try {
			     // An empty response calls no listener at all, so the caller hears nothing for
			     // that request.
			     if (response != null && response.length() > 0) {
			          
			    	 
			    	 	Log.e("yy55gg","--专场--WebModel-getSpectList--response--=" + response);
			    		// A null body reaches getRecommendationList, which then returns an empty
			    		// list rather than null, so a reply with no data shows up as an empty
			    		// list.
			    		final JSONArray bodyArray = getJSONArray(cx,
								response);
			    	     List<WebModel> theOldProductList = WebModel
								.getRecommendationList(bodyArray);
						  
			
						resultListener.onResult(theOldProductList,null);
			     }
			    }catch(Exception e){
			    	// A ClassCastException from getJSONArray, or any other failure, is reported as
			    	// a null list, the same as a network error.
			    	resultListener.onResult(null,null);
			    }
     }
    },
    new Response.ErrorListener() {
      @Override
      public void onErrorResponse(VolleyError error) {
       resultListener.onResult(null,null);
      }
    }) {
   @Override
   protected Map<String, String> getParams() {
  
	   
	   // Builds a single "data" form field from NewJsonUtil.generateRequest with an empty JSON
	   // body; the strings passed are fixed literals, not the sid argument.
	   NewJsonUtil jsonUtil = new NewJsonUtil(cx);
    JSONObject body = new JSONObject();
    String data = jsonUtil.generateRequest(
    		"getGiftCommodityList",
    		"mid",
    		"aid", "sid",
    		"sign", body);
    Map<String, String> mInitParams = new HashMap<String, String>();
    mInitParams.put("data", data);

    return mInitParams;
   }
  };
  
  // Hands the request to CommonUtil.addToRequestQueue with the label "getSpectList"; results reach
  // the caller only through resultListener, and the null returned below carries nothing.
  CommonUtil.addToRequestQueue(request, "getSpectList", cx);

  return null;
 }

	 	/**
	 	 * Same flow as getSpectList but with the "tags" query parameter on the
	 	 * CommonUtil.HELP_SHARE_TO_TAG_BITMAP URL; getParams and the result handling are
	 	 * identical.
	 	 */
	 	public static List<WebModel> getParentHelpTagListList(final Context cx,String tags, final OnResultListener  result)
	 	{
	 		final OnResultListener  resultListener = result;
	  String url = CommonUtil.HELP_SHARE_TO_TAG_BITMAP;
	  StringRequest request = null;
	  List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
	  
	  nameValuePairs.add(new BasicNameValuePair("tags", tags));
	  url = HttpUtilities.getUrlAppendParams(nameValuePairs, url);
	  
	  Log.e("yy55gg","---getParentHelpTagListList----url--=" + url);

	  request = new com.android.volley.toolbox.StringRequest(
	    Request.Method.GET,
	    url,
	    new Response.Listener<String>() {
	     @Override
	     public void onResponse(String response) {
			try {
				     if (response != null && response.length() > 0) {
				          
				   	 
				    	 	Log.e("yy55gg","-12个标签-web--getParentHelpTagListList---response--=" + response);
				    		final JSONArray bodyArray = getJSONArray(cx,
									response);
				    	     List<WebModel> theOldProductList = WebModel
									.getRecommendationList(bodyArray);
							  
				
							resultListener.onResult(theOldProductList,null);
				     }
				    }catch(Exception e){
				    	resultListener.onResult(null,null);
				    }
	     }
	    },
	    new Response.ErrorListener() {
	      @Override
	      public void onErrorResponse(VolleyError error) {
	       resultListener.onResult(null,null);
	      }
	    }) {
	   @Override
	   protected Map<String, String> getParams() {
	  
		   
		   NewJsonUtil jsonUtil = new NewJsonUtil(cx);
	    JSONObject body = new JSONObject();
	    String data = jsonUtil.generateRequest(
	    		"getGiftCommodityList",
	    		"mid",
	    		"aid", "sid",
	    		"sign", body);
	    Map<String, String> mInitParams = new HashMap<String, String>();
	    mInitParams.put("data", data);

	    return mInitParams;
	   }
	  };
	  
	  // Results come only through resultListener; the null returned below carries nothing.
	  CommonUtil.addToRequestQueue(request, "getParentHelpTagListList", cx);

	  return null;
	 }
}
