/*
 * Sends form POST and GET requests through one lazily built Apache HttpClient per instance, and
 * returns the body text only for status 200. Every failure, whether null input, a non-200 status,
 * an exception or an OutOfMemoryError, ends as null, so callers cannot tell the cases apart. The
 * static helpers build query strings and read the active network from ConnectivityManager; they
 * need no instance.
 */
package com.eldevan.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 网络请求工具：post/get 请求服务器，网络状态判断
 */
public class HttpUtilities {
	/**
	 * Ten seconds each for connecting, for waiting on socket data and for getting a connection
	 * from the client's pool.
	 */
	private static final int HTTP_REQUEST_TIME = 10 * 1000;
	private HttpClient mHttpClient;

	/**
	 * The context argument is not used.
	 */
	public HttpUtilities(Context context) {
	}

	/**
	 * 获取HttpClient，每个实例共用一个
	 */
	private HttpClient getHttpClient() {
		// Built on the first request rather than in the constructor, so an instance that never
		// sends anything never creates a client.
		if (mHttpClient == null) {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, HTTP_REQUEST_TIME);
			HttpConnectionParams.setSoTimeout(httpParams, HTTP_REQUEST_TIME);
			ConnManagerParams.setTimeout(httpParams, HTTP_REQUEST_TIME);
			mHttpClient = new DefaultHttpClient(httpParams);
		}
		return mHttpClient;
	}

	/**
	 * post方式请求服务器，参数以UTF-8表单提交
	 * 
	 * @param params 参数
	 * @param url 请求链接
	 * @return 服务器返回的内容，失败返回null
	 */
	public String getResultUsePost(List<NameValuePair> params, String url) {
		// Unlike getResultUseGet, a null params list is rejected here; an empty list posts an
		// empty form.
		if (params == null || url == null) {
			return null;
		}
		try {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			return getResult(getHttpClient().execute(httpPost));
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * get方式请求服务器
	 * 
	 * @param url 请求链接
	 * @return 服务器返回的内容，失败返回null
	 */
	public String getResultByUrl(String url) {
		if (url == null) {
			return null;
		}
		try {
			HttpGet httpGet = new HttpGet(url);
			return getResult(getHttpClient().execute(httpGet));
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * get方式请求服务器，参数拼接在url后面
	 * 
	 * @param params 参数，可为null
	 * @param url 请求链接
	 * @return 服务器返回的内容，失败返回null
	 */
	public String getResultUseGet(List<NameValuePair> params, String url) {
		if (url == null) {
			return null;
		}
		return getResultByUrl(getUrlAppendParams(params, url));
	}

	/**
	 * 状态码200时按UTF-8读出内容（服务器声明了编码时按声明的编码），否则返回null
	 */
	private String getResult(HttpResponse httpResponse) throws Exception {
		HttpEntity entity = httpResponse.getEntity();
		if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
			if (entity != null) {
				return EntityUtils.toString(entity, HTTP.UTF_8);
			}
		} else if (entity != null) {
			// 读完内容，连接才能给下一次请求用
			entity.consumeContent();
		}
		// A 200 response with no entity also ends here and returns null.
		return null;
	}

	/**
	 * 把参数拼接到url后面，url没有"?"时加上"?"；参数值按原样拼接（需要编码的由调用者编码），只把空格换成%20
	 * 
	 * @param params 参数，为null或空时返回原url
	 * @param url 请求链接
	 * @return 拼接好的url
	 */
	public static String getUrlAppendParams(List<NameValuePair> params, String url) {
		if (params == null || params.size() == 0 || url == null) {
			return url;
		}
		StringBuilder sb = new StringBuilder(url);
		if (url.indexOf('?') < 0) {
			sb.append('?');
		} else if (!url.endsWith("?") && !url.endsWith("&")) {
			sb.append('&');
		}
		for (int i = 0; i < params.size(); i++) {
			if (i > 0) {
				sb.append('&');
			}
			NameValuePair pair = params.get(i);
			sb.append(pair.getName()).append('=');
			// A null value gives name= with nothing after it.
			if (pair.getValue() != null) {
				sb.append(pair.getValue());
			}
		}
		// The replacement runs over the whole string, so spaces in the original url become %20 as
		// well.
		return sb.toString().replaceAll(" ", "%20");
	}

	/**
	 * 网络是否连接
	 */
	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		// isConnected is required, so a network that is still connecting counts as not connected.
		return info != null && info.isConnected();
	}

	/**
	 * 当前连接的是否是wifi
	 */
	public static boolean isNetworkWifi(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/**
	 * 当前连接的是否是移动网络（2G/3G/4G）
	 */
	public static boolean isNetworkGprs(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		// A null context makes all three network checks return false.
		if (context == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
