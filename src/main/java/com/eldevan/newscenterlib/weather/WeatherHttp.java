/*
 * Fetches a multi-day forecast for a city name over HTTP GET and turns the JSON reply into a
 * WeatherAttribute holding five days. getWeatherInfo builds the query. getResultUseGet appends it
 * to the URL from URLConfig and runs it on a lazily built HttpClient with fixed timeouts. The JSON
 * days are then copied into WeatherManager.WeatherBean objects and flattened into the attribute's
 * numbered fields. The shared instance from getInstance keeps a context, which is used for
 * WeatherManager lookups and for storing the city code the server returns.
 */
package com.eldevan.newscenterlib.weather;

import android.content.Context;

import com.eldevan.common.constants.URLConfig;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class WeatherHttp {
    // Singleton object
	private static WeatherHttp SInstance = null;
	/**
	 * Created on first use by getHttpClient and reused for every later request made through the
	 * same instance.
	 */
	private HttpClient httpClient;
	private Context mContext = null;
	// HTTP request timeout.
	private static final int HTTP_REQUEST_TIMEOUT_MS = 35 * 1000;

    /**
     * Keeps the application context when one exists, so the long-lived instance does not hold a
     * shorter-lived context such as an Activity; the null check always passes here because the
     * field starts null.
     */
    private WeatherHttp(Context context) {
    	if (mContext == null) {
        	Context appContext = context.getApplicationContext();
    		if (appContext != null) {
    			mContext = appContext;
    		} else {
    			mContext = context;
    		}
    	}
    }    
    
    /**
     * Builds the instance on the first call only, and the context passed on later calls is
     * ignored; synchronized so two threads calling at once cannot build two instances.
     */
    public static synchronized WeatherHttp getInstance(Context context) {
    	if (SInstance == null) {
    		SInstance = new WeatherHttp(context);
    	}
    	return SInstance;    	
    }

    // Retrieves the URL for GET requests
    public static String getUrl() {
        return URLConfig.getWeatherUrl();
    }

    /**
     * Connect, socket read and connection-pool wait each get the 35-second limit, so a stalled
     * phase fails instead of blocking indefinitely.
     */
    private HttpClient getHttpClient() {
        if (httpClient == null) {
            final HttpParams httpParams = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParams, HTTP_REQUEST_TIMEOUT_MS);
            HttpConnectionParams.setSoTimeout(httpParams, HTTP_REQUEST_TIMEOUT_MS);
            ConnManagerParams.setTimeout(httpParams, HTTP_REQUEST_TIMEOUT_MS);
            httpClient = new DefaultHttpClient(httpParams);
        }
        return httpClient;
    }
    
    /**
     * Returns the body only for status 200; any other status, thrown exception or OutOfMemoryError
     * leaves the empty string, so callers treat an empty result as failure.
     */
    private String getResultUseGet(List<NameValuePair> nameValuePairs) {
    	String result = "";
    	// Get URL
        String WeatherUrl = this.getUrl();
        // The '?' is added even when there are no parameters.
        WeatherUrl = WeatherUrl + "?";
        
        // Concatenate params to URL
        if (nameValuePairs != null && nameValuePairs.size() > 0) {
            for (int i = 0; i < nameValuePairs.size(); i++) {
                if (i == 0) {
                    WeatherUrl = WeatherUrl + nameValuePairs.get(i).getName() + "=" + nameValuePairs.get(i).getValue();
                } else {
                    WeatherUrl = WeatherUrl + "&" + nameValuePairs.get(i).getName() + "=" + nameValuePairs.get(i).getValue();
                }
            }
        }
        
        WeatherUrl = WeatherUrl.replaceAll(" ","%20");
        
        // Deliver request
        try {
            HttpGet httpGet = new HttpGet(WeatherUrl);
            HttpClient client = this.getHttpClient();

            HttpResponse httpResponse =  client.execute(httpGet);
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            	result = EntityUtils.toString(httpResponse.getEntity());
            }
            
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // Return result
        return result;
    }
    
    
    /**
     * Returns null when the reply is empty, has fewer than five days, or fails to parse before the
     * attribute is built; wcode only decides whether the server's city code is inserted or
     * updated.
     */
    public WeatherAttribute getWeatherInfo(String wcode, String name) {
		String result;
		int mJSONSize;
		WeatherAttribute mAttribute = null;
		
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("name", name));
        try {
        	// A separate instance is built here, so this request runs on its own newly created
        	// HttpClient.
        	WeatherHttp mWeatherHttp = new WeatherHttp(mContext);
			result = mWeatherHttp.getResultUseGet(nameValuePairs);
			if(result != null && result.length() != 0) {
				// getString and getJSONArray throw JSONException when 'code' or 'data' is missing,
				// which lands in the catch below and yields null.
				JSONObject json = new JSONObject(result);				
				String cityCode = json.getString("code");
				JSONArray mJSONArray = json.getJSONArray("data");
                mJSONSize = mJSONArray.length();
                
                List<WeatherManager.WeatherBean> datalist = new ArrayList<WeatherManager.WeatherBean>();
                for(int i=0; i<mJSONSize; i++){
                    // Get <i> object
                    JSONObject mJsonObj = mJSONArray.getJSONObject(i);
                    WeatherManager.WeatherBean oneDay = new WeatherManager.WeatherBean();
                    oneDay.day = mJsonObj.getString("day");
                    oneDay.date = WeatherManager.getInstance(mContext).getDateStr(mJsonObj.getString("date"));
                    oneDay.low = mJsonObj.getString("low");
                    oneDay.high = mJsonObj.getString("high");
                    oneDay.text = mJsonObj.getString("text");
                    oneDay.code = mJsonObj.getString("code");
                    
            		//Correct city name
            		String cityName = WeatherManager.getInstance(mContext).codeQueryCityName(cityCode, name);
            		if (!cityName.equals(name)) {
            			name = cityName;
            		}
            		datalist.add(oneDay);
                }
                
                // Only the first five days are copied; with fewer than five no attribute is built.
                if (datalist.size() >= 5) {
	                mAttribute = new WeatherAttribute();
	                mAttribute.week0 = datalist.get(0).day;
	                mAttribute.date0 = datalist.get(0).date;
	                // Joined as low~high plus a Celsius sign, e.g. low 12 and high 20 give
	                // '12~20℃'.
	                mAttribute.temp0 = datalist.get(0).low + "~" + datalist.get(0).high + "℃";
	                mAttribute.text0 = datalist.get(0).text;
	                mAttribute.code0 = datalist.get(0).code;
	                
	                mAttribute.week1 = datalist.get(1).day;
	                mAttribute.date1 = datalist.get(1).date;
	                mAttribute.temp1 = datalist.get(1).low + "~" + datalist.get(1).high + "℃";
	                mAttribute.text1 = datalist.get(1).text;
	                mAttribute.code1 = datalist.get(1).code;
	                
	                mAttribute.week2 = datalist.get(2).day;
	                mAttribute.date2 = datalist.get(2).date;
	                mAttribute.temp2 = datalist.get(2).low + "~" + datalist.get(2).high + "℃";
	                mAttribute.text2 = datalist.get(2).text;
	                mAttribute.code2 = datalist.get(2).code;
	                
	                mAttribute.week3 = datalist.get(3).day;
	                mAttribute.date3 = datalist.get(3).date;
	                mAttribute.temp3 = datalist.get(3).low + "~" + datalist.get(3).high + "℃";
	                mAttribute.text3 = datalist.get(3).text;
	                mAttribute.code3 = datalist.get(3).code;
	                
	                mAttribute.week4 = datalist.get(4).day;
	                mAttribute.date4 = datalist.get(4).date;
	                mAttribute.temp4 = datalist.get(4).low + "~" + datalist.get(4).high + "℃";
	                mAttribute.text4 = datalist.get(4).text;
	                mAttribute.code4 = datalist.get(4).code;
                
		            // A null or empty wcode means the city has no stored code yet, so it is
		            // inserted; otherwise the stored entry is updated.
		            if (wcode == null || wcode.length() == 0) {
		            	WeatherManager.insertCityCode(mContext, name, cityCode);
		            } else {
		            	WeatherManager.updateCityCode(mContext, name, cityCode);
		            }
                }
            }
        }catch (Exception e){
        	e.printStackTrace();
        	// If the exception comes after the attribute is built, for example from the city-code
        	// store, the attribute is returned without cityName.
        	return mAttribute;
        }

        if (mAttribute != null) {
        	mAttribute.cityName = name;
        }
        
        return mAttribute;        
    }
}
