/*
 * Fetches channel lists and single-channel content over HTTP GET, parses JSON bodies into
 * ChannelModel lists, and parses locally stored channel arrays back into models. One instance is
 * shared through getInstance and keeps a context for preferences. Each fetch method builds a fresh
 * instance and runs its request through getResultUseGet, which yields an empty string on failure.
 * Fetched single-channel content is also stored in LocalSharedPreference under its cid.
 */
package com.eldevan.common.news;

import android.content.Context;

import com.eldevan.common.news.model.ChannelModel;
import com.eldevan.common.tool.LocalSharedPreference;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class NewsHttpManger {

	private HttpClient httpClient;
	private Context mContext = null;
	private static NewsHttpManger SInstance = null;
	/**
	 * In milliseconds; used alike for the connect, socket read and connection-manager waits.
	 */
	private static final int HTTP_REQUEST_TIMEOUT_MS = 35000;
	/**
	 * Keeps the application context when there is one, so the shared instance does not hold the
	 * context it was created with.
	 */
	private NewsHttpManger(Context context) {
		
		if(mContext==null){
			Context ctx = context.getApplicationContext();
			if(ctx==null)
				mContext = context;
			else 
				mContext = ctx;
		}
	}
	
	/**
	 * Synchronized so only one instance is created; a context passed on later calls is ignored.
	 */
	public static synchronized NewsHttpManger getInstance(Context context){
		if(SInstance==null){
			SInstance = new NewsHttpManger(context);
		}
		return SInstance;
	}
	
    public static String getUrl() {
    	
        return "http://www.helpdocs.example/index.php/Mobile/HelpCenter/getHelpDocForLauncher";
    }

	/**
	 * Builds the client with the timeouts on first use and reuses it for later requests on the
	 * same instance.
	 */
	private HttpClient getHttpClient() {
		if (httpClient == null) {
			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, HTTP_REQUEST_TIMEOUT_MS);
			HttpConnectionParams.setSoTimeout(httpParameters, HTTP_REQUEST_TIMEOUT_MS);
			ConnManagerParams.setTimeout(httpParameters, HTTP_REQUEST_TIMEOUT_MS);
			httpClient = new DefaultHttpClient(httpParameters);
		}
		return httpClient;
	}
	
	/**
	 * Appends params as name=value pairs joined by & directly onto url, so url must already end
	 * where the query begins; spaces become %20 and nothing else is encoded. Returns the body only
	 * on status 200, otherwise an empty string, also after any exception or OutOfMemoryError.
	 */
	private String getResultUseGet(List<NameValuePair> params, String url) {
		String result = "";
		if (params != null && params.size() > 0) {
			for (int i=0; i<params.size(); i++) {
				if (i == 0) {
					url = url + params.get(i).getName() + "=" + params.get(i).getValue();
				} else {
					url = url + "&" + params.get(i).getName() + "=" + params.get(i).getValue();
				}
			}
		}
		url = url.replaceAll(" ", "%20");
		try {
			HttpGet httpGet = new HttpGet(url);
			HttpClient httpClient = getHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				result = EntityUtils.toString(httpResponse.getEntity());
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Each element of the body array becomes a channel with its titleDefault value as type and its
	 * array index as priority, so server order becomes sort order. A parse error stops the loop
	 * but keeps the channels already added; an empty or failed response gives an empty list.
	 */
	public List<ChannelModel> getChannnelList() {
		List<ChannelModel> list = new ArrayList<ChannelModel>();
		try {
			NewsHttpManger httpUtilities = new NewsHttpManger(mContext);
			String url = "http://market.news.example/index.php/Mobile/Headline/getChannelListForLauncher";
			String jsonString = httpUtilities.getResultUseGet(null, url);
			if (jsonString != null && jsonString.length() != 0) {
				try {
					JSONObject mRoot = new JSONObject(jsonString);
					JSONArray mJSONArray = mRoot.getJSONArray("body");
					int mJSONSize = mJSONArray.length();
					for (int i=0; i<mJSONSize; i++) {
						JSONObject mJsonObj = mJSONArray.getJSONObject(i);
						ChannelModel oneItem = new ChannelModel();
						oneItem.setName(mJsonObj.getString("name"));
						oneItem.setId(mJsonObj.getString("cid"));
						oneItem.type = mJsonObj.getInt("titleDefault");
						oneItem.priority = i;
						list.add(oneItem);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Same parsing as getChannnelList, run against the other channel-list endpoint.
	 */
	public List<ChannelModel> getChannnelListForFumubang() {
		List<ChannelModel> list = new ArrayList<ChannelModel>();
		try {
			NewsHttpManger httpUtilities = new NewsHttpManger(mContext);
			String url = "http://market.news.example/index.php/Mobile/Headline/getChannelListForPartner";
			String jsonString = httpUtilities.getResultUseGet(null, url);
			if (jsonString != null && jsonString.length() != 0) {
				try {
					JSONObject mRoot = new JSONObject(jsonString);
					JSONArray mJSONArray = mRoot.getJSONArray("body");
					int mJSONSize = mJSONArray.length();
					for (int i=0; i<mJSONSize; i++) {
						JSONObject mJsonObj = mJSONArray.getJSONObject(i);
						ChannelModel oneItem = new ChannelModel();
						oneItem.setName(mJsonObj.getString("name"));
						oneItem.setId(mJsonObj.getString("cid"));
						oneItem.type = mJsonObj.getInt("titleDefault");
						oneItem.priority = i;
						list.add(oneItem);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * Parses an array in the format saveData writes. With isGetDingyue set, type 0 entries become
	 * type 1, so everything read from the subscribed array counts as subscribed.
	 */
	public List<ChannelModel> getChannnelListFromLocal(String jsonString, boolean isGetDingyue) {
		List<ChannelModel> list = new ArrayList<ChannelModel>();
		if (jsonString != null && jsonString.length() != 0) {
			try {
				JSONArray mJSONArray = new JSONArray(jsonString);
				int mJSONSize = mJSONArray.length();
				for (int i=0; i<mJSONSize; i++) {
					JSONObject mJsonObj = mJSONArray.getJSONObject(i);
					ChannelModel oneItem = new ChannelModel();
					oneItem.setName(mJsonObj.getString("name"));
					oneItem.setId(mJsonObj.getString("cid"));
					oneItem.type = mJsonObj.getInt("type");
					if (isGetDingyue && oneItem.type == 0) {
						oneItem.type = 1;
					}
					oneItem.priority = mJsonObj.getInt("priority");
					list.add(oneItem);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Returns the raw body for one channel and stores any non-empty body under cid. A non-200
	 * status gives an empty string; null is returned only if an exception reaches this method.
	 */
	public String getResultForOneChannel(String cid) {
		String resultUseGet = null;
		try {
			NewsHttpManger httpUtilities = new NewsHttpManger(mContext);
			String url = "http://market.news.example/index.php/Mobile/Headline/getChannel3ForLauncher?cid=" + cid;
			resultUseGet = httpUtilities.getResultUseGet(null, url);
			if (resultUseGet != null && resultUseGet.length() != 0) {
				LocalSharedPreference lsp = new LocalSharedPreference(mContext);
				lsp.saveOneChanelJson(cid, resultUseGet);
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultUseGet = null;
		}
		return resultUseGet;
	}
	
	/**
	 * Same as getResultForOneChannel against the alternate endpoint, stored under the same cid
	 * key.
	 */
	public String getResultForOneChannelForFumubang(String cid) {
		String resultUseGet = null;
		try {
			NewsHttpManger httpUtilities = new NewsHttpManger(mContext);
			String url = "http://market.news.example/index.php/Mobile/Headline/getChannel3ForPartner?cid=" + cid;
			resultUseGet = httpUtilities.getResultUseGet(null, url);
			if (resultUseGet != null && resultUseGet.length() != 0) {
				LocalSharedPreference lsp = new LocalSharedPreference(mContext);
				lsp.saveOneChanelJson(cid, resultUseGet);
			}
		} catch (Exception e) {
			e.printStackTrace();
			resultUseGet = null;
		}
		return resultUseGet;
	}
	
}
