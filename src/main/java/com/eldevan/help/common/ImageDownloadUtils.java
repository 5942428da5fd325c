/*
 * Static helpers for the image feature: path builders under the SD card root, plus blocking
 * network calls. getDownloadImgDetails posts the image id as a UTF-8 form field and copies the
 * response's "body" string into the model's URL fields. searchResultByKey wraps a key in a JSON
 * request and posts it as one "data" field. Failures are caught and show up as an empty model or a
 * null string rather than an exception.
 */
package com.eldevan.help.common;

import android.content.Context;
import android.util.Log;

import com.eldevan.common.downloadmgr.tool.DownloadUtils;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.help.config.FumubangAPI;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ImageDownloadUtils {
	public static String TAG = "ImageDownloadUtils";
	
	/**
	 * Creates only the last folder of the path when it is missing, because mkdir does not create
	 * missing parent folders.
	 */
	private static void filePath (String path) {

			File file = new File(path);
			if (!file.exists())
			{
				file.mkdir();
				file.mkdir();
			}
	}
	

	public static String getFilePath(Context context,String themeWall) {
			// With theme "wall", this returns the story image root + "wall" + the path separator,
			// so the result always ends in a separator.
			String file_path = getRootPath(context) + themeWall + File.separator;
			Log.d("path", "path=" + file_path);
			return file_path;
	}

	public static String getRootPath(Context context) {
				return DownloadUtils.getSDcardPath(context)+"/fumubang/story/img/";
	}

	/**
	 * Must run off the main thread because it does a blocking HTTP call. Any exception or non-200
	 * status returns a model whose fields are unset, and callers must handle that.
	 */
	public static DownloadImagModel getDownloadImgDetails(Context mContext,String pid){
		DownloadImagModel oneImage=new DownloadImagModel();

		new NewJsonUtil(mContext);
		String URLs=FumubangAPI.URL_GET_BIG_PICTURE;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		
		params.add(new BasicNameValuePair("pid", pid));
		try {
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(params, "UTF-8");
			URL url = new URL(URLs);
			// Rebuilding through the five-argument URI constructor quotes any illegal characters
			// in the path or query. It also drops the fragment, which is passed as null.
			URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(), url.getQuery(), null);
			HttpPost httpPost=new HttpPost(uri);
			httpPost.setEntity(requestHttpEntity);
			HttpClient mHttpClient = new DefaultHttpClient();
			HttpResponse response = mHttpClient.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				String result=EntityUtils.toString(response.getEntity(), "UTF-8");
				JSONObject jsonObject=new JSONObject(result);
				
				// getString throws if "body" is missing. The catch below then returns the model
				// with no URLs set.
				String bodyStr = jsonObject.getString("body");
				oneImage.name = "sssss";
				oneImage.url_big = bodyStr;
				oneImage.url = bodyStr;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return oneImage;
		
	}
	
	/**
	 * Returns null when the request throws, so the caller cannot tell a failed request from a null
	 * result.
	 */
	public static String getJsonStringOnline(Context context, String uri) {
		HttpUtilities http = null;
		String rsp = null;
		try {
			http = new HttpUtilities(context);
			rsp = http.getResultByUrl(uri);
		} catch (Exception e) {
		}
		return rsp;
	}
	
	public static String searchResultByKey(Context mContext,String key){ 
		String apkListUrl="http://market.example/index.php/Mobile/Apk2/searchApk";	
		NewJsonUtil newJsonUtil=new NewJsonUtil(mContext);
		HttpUtilities httpUtilities=null;
		try {
			JSONObject bodyJson = new JSONObject();
			// Sends the key as {"name": key}. generateRequest wraps it with fixed identifier
			// strings before it goes out as the "data" form field.
			bodyJson.put("name", key);
			
	    	String bodyData = newJsonUtil.generateRequest(
					"thirdpartyreg", "mid",
					"aid", "sid", "",
					bodyJson);
			List<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("data", bodyData));
			
			httpUtilities=new HttpUtilities(mContext);
			return httpUtilities.getResultUsePost(data, apkListUrl);
		} catch (JSONException ex) {
			Log.e(TAG, ex.toString());
		} catch (Exception ex) {
			Log.e(TAG, ex.toString());
		}
		// Reached only when building the JSON or posting fails. The error is logged and null is
		// returned.
		return null;
	}
	
	
	
}
