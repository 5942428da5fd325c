/*
 * Static helpers that call the app's backend over HTTP and turn the replies into models, URL lists
 * or stored preferences. Most POST methods share one pattern: the caller's prepared argument
 * string goes into a UTF-8 form body, the URI is rebuilt from the configured URL, a fresh
 * DefaultHttpClient executes the request, and a 200 reply is handed to NewJsonUtil, with null
 * returned on any other status or exception. GET-style helpers go through
 * HttpUtilities.getResultByUrl instead. getAccount, saveAccount and bindAccount each wrap a raw
 * fetcher that returns the reply's JSON body. Every request here blocks the calling thread; only
 * setUmengCode starts a thread of its own.
 */
package com.eldevan.help.common;

import android.content.Context;

import com.eldevan.common.account.AccountModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.PreferenceUtils;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.fumubang.FmbMainActivity;
import com.eldevan.help.config.FumubangAPI;

import java.net.URI;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class HttpManager {
	public static String TAG = "HttpManager";

	/**
	 * Builds an AccountModel from the body that getAccountInfoStr returns, or returns null if that
	 * request failed. A missing field makes getString throw; the stack trace is printed and a
	 * partly filled, non-null model is still returned.
	 */
	public static AccountModel getAccount(Context context,
			String args) {
		AccountModel result = null;
		JSONObject mJsonObj = getAccountInfoStr(context, args);
		if (mJsonObj != null) {
			try {

				result = new AccountModel();
				result.user_jid = mJsonObj.getString("userjid");
				// mobileState is true only when the field is exactly the string "1"; any other
				// value, such as "0" or "true", gives false.
				result.mobileState=(mJsonObj.getString("mobileState")!=null&&mJsonObj.getString("mobileState").equals("1"));
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
		return result;

	}

	/**
	 * Posts args as the single form field "param" and returns the parsed reply's body cast to
	 * JSONObject, without checking head.result. Returns null on a non-200 status, an unparsable
	 * reply or any exception, including a ClassCastException when the body is not an object.
	 */
	public static JSONObject getAccountInfoStr(Context context,
			String args) {
		NewJsonUtil json = new NewJsonUtil(context);
		String URLs = FumubangAPI.URL_GET_ACCOUNT;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("param", args));
		try {
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(list,
					"UTF-8");
			java.net.URL url = new java.net.URL(URLs);
			// The multi-argument URI constructor quotes characters that are illegal in the path or
			// query; it takes no port or fragment, so neither is carried over from the URL.
			URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(),
					url.getQuery(), null);
			HttpPost httpPost = new HttpPost(uri);
			httpPost.setEntity(requestHttpEntity);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);
			int statuscode = httpResponse.getStatusLine().getStatusCode();

			// Only exactly 200 counts as success; other 2xx codes such as 201 also end in null.
			if (statuscode == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8");
				ResponseJson res = json.parseResponseBody2Object(result);
				if (res != null) {
					return (JSONObject) res.body;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Fetches a list reply and extracts each entry's originalUrl. Returns null, not an empty list,
	 * when the reply is empty or unparsable, or when its body array is empty.
	 */
	public static List<String> getSubMainUrls(Context context) {
		List<String> list = null;
		String URLs = FumubangAPI.URL_GET_SUBMAIN_URLS;
		try {
			HttpUtilities httpUtilities = new HttpUtilities(context);
			String result = httpUtilities.getResultByUrl(URLs);
			if (result != null && result.length() != 0) {
				JSONArray urlArray = getJSONArray(context, result);
				if (urlArray != null && urlArray.length() > 0) {
					list = getUrlList(urlArray);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Same flow as getSubMainUrls; the two differ only in the configured URL they fetch.
	 */
	public static List<String> getShouldPost(Context context) {
		List<String> list = null;
		String URLs = FumubangAPI.URL_GET_ACCOUNT_URLS;
		try {
			HttpUtilities httpUtilities = new HttpUtilities(context);
			String result = httpUtilities.getResultByUrl(URLs);
			if (result != null && result.length() != 0) {
				JSONArray urlArray = getJSONArray(context, result);
				if (urlArray != null && urlArray.length() > 0) {
					list = getUrlList(urlArray);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Collects the "originalUrl" string of each array object, in order. It stops at the first
	 * entry that is not an object or lacks the key and keeps what was gathered so far; for
	 * example, with three entries where the second lacks the key, the list holds only the first
	 * URL. Always returns a list, which is empty for null or empty input.
	 */
	public static List<String> getUrlList(JSONArray result_body) {
		List<String> list = new ArrayList<String>();
		if (result_body != null && result_body.length() > 0) {
			try {
				int count = result_body.length();
				for (int i = 0; i < count; i++) {
					String url = result_body.getJSONObject(i).getString(
							"originalUrl");
					list.add(url);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	/**
	 * Parses with parseResponsedJson, not the parseResponseBody2Object used by the POST helpers,
	 * then casts the body to JSONArray. A non-array body lands in the catch and yields null.
	 */
	private static JSONArray getJSONArray(Context context, String result) {
		if (result != null && result.length() > 0) {
			try {
				NewJsonUtil jsonUtil = new NewJsonUtil(context);
				ResponseJson resJson = jsonUtil.parseResponsedJson(result);
				if (resJson != null) {
					return (JSONArray) resJson.body;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Posts the page URL as form field "originalUrl". Unlike the account fetchers, it requires
	 * head.result == 1 before reading the body.
	 */
	public static ShareModel getShareMessage(Context context, String args) {
		NewJsonUtil json = new NewJsonUtil(context);
		String URLs = FumubangAPI.URL_SHARE_INFO;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("originalUrl", args));
		try {
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(list,
					"UTF-8");
			java.net.URL url = new java.net.URL(URLs);
			URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(),
					url.getQuery(), null);
			HttpPost httpPost = new HttpPost(uri);
			httpPost.setEntity(requestHttpEntity);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);
			int statuscode = httpResponse.getStatusLine().getStatusCode();

			if (statuscode == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8");
				ResponseJson res = json.parseResponseBody2Object(result);
				if (res != null && res.head.result == 1) {
					JSONObject mJsonObj = (JSONObject) res.body;
					ShareModel model = null;
					// The model is returned only from inside this try, so a single missing field
					// of the four discards the model and the method falls through to null.
					try {
						model = new ShareModel();
						model.shareUrl = mJsonObj.getString("shareUrl");
						// The reply's "title" and "shareBody" keys map onto shareTitle and
						// shareContent.
						model.shareTitle = mJsonObj.getString("title");
						model.shareIconUrl = mJsonObj.getString("shareIconUrl");
						model.shareContent = mJsonObj.getString("shareBody");
						return model;
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Posts access_token and openid as form fields to a fixed external user-info endpoint and
	 * returns the raw reply text unparsed. Unlike the other methods, it returns an empty string
	 * rather than null on a non-200 status or an exception.
	 */
	public static String getWeixinUserinfo(String access_token, String openid) {
		String URLs = "https://api.weixin.qq.com/sns/userinfo";
		String result = "";
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		NameValuePair accessTokenPair = new BasicNameValuePair("access_token", access_token);
		NameValuePair openidPair = new BasicNameValuePair("openid", openid);
		list.add(accessTokenPair);
		list.add(openidPair);
		try {
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(list,
					"UTF-8");
			java.net.URL url = new java.net.URL(URLs);
			URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(),
					url.getQuery(), null);
			HttpPost httpPost = new HttpPost(uri);
			httpPost.setEntity(requestHttpEntity);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);
			int statuscode = httpResponse.getStatusLine().getStatusCode();

			if (statuscode == 200) {
				result = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * GETs a fixed URL and returns the whole ResponseJson from parseResponseBody2Array, head
	 * included, so callers must check head.result themselves. Returns null if the fetch or the
	 * parse throws.
	 */
	public static ResponseJson getWXMerchantInfo(Context context) {
		String url = "https://tmarket.example/index.php/Mobile/Account/getOpKey";
		NewJsonUtil jsonUtil = new NewJsonUtil(context);
		ResponseJson json = null;
		try {
			HttpUtilities httpUtilities = new HttpUtilities(context);
			String result = httpUtilities.getResultByUrl(url);
			json = jsonUtil.parseResponseBody2Array(result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;

	};

	/**
	 * Posts args as "param" and, when head.result is 1, builds an OrderModel. Its orderNumber is
	 * the caller's orderNumberNew, not a value from the reply. A missing field yields null.
	 */
	public static OrderModel getOrderInfo(Context context,
			String orderNumberNew, String args) {
		NewJsonUtil json = new NewJsonUtil(context);
		String URLs = FumubangAPI.URL_GET_ORDER_INFO;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("param", args));
		try {
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(list,
					"UTF-8");
			java.net.URL url = new java.net.URL(URLs);
			URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(),
					url.getQuery(), null);
			HttpPost httpPost = new HttpPost(uri);
			httpPost.setEntity(requestHttpEntity);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);
			int statuscode = httpResponse.getStatusLine().getStatusCode();

			if (statuscode == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8");
				ResponseJson res = json.parseResponseBody2Object(result);
				if (res != null && res.head.result == 1) {
					JSONObject mJsonObj = (JSONObject) res.body;
					OrderModel result2 = null;
					try {
						result2 = new OrderModel();
						result2.orderNumber = orderNumberNew;
						// getDouble also accepts a numeric string, so "due" may arrive as 12.5 or
						// as "12.50".
						result2.price = mJsonObj.getDouble("due");
						result2.orderName = mJsonObj.getString("orderName");
						return result2;
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取支付状态
	 * 
	 * @param context
	 * @param orderNumberNew
	 * @param args
	 * @return
	 */
	public static OrderModel getPayStatus(Context context,
			String orderNumberNew, String args) {
		// Same request and result check as getOrderInfo, sent to the pay-info endpoint. The model
		// carries only orderNumber and price, and orderName is left unset.
		NewJsonUtil json = new NewJsonUtil(context);
		String URLs = FumubangAPI.URL_GET_PAY_INFO;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("param", args));
		try {
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(list,
					"UTF-8");
			java.net.URL url = new java.net.URL(URLs);
			URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(),
					url.getQuery(), null);
			HttpPost httpPost = new HttpPost(uri);
			httpPost.setEntity(requestHttpEntity);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);
			int statuscode = httpResponse.getStatusLine().getStatusCode();

			if (statuscode == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8");
				ResponseJson res = json.parseResponseBody2Object(result);
				if (res != null && res.head.result == 1) {
					JSONObject mJsonObj = (JSONObject) res.body;

					OrderModel result2 = null;
					try {
						result2 = new OrderModel();
						result2.orderNumber = orderNumberNew;
						result2.price = mJsonObj.getDouble("due");
						return result2;
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Wraps saveAccountInfoStr. unionIdState is read with getInt, so a missing or non-numeric
	 * "unionid" still returns a non-null model with that field unset.
	 */
	public static AccountModel saveAccount(Context context,
			String args) {
		AccountModel result = null;
		JSONObject mJsonObj = saveAccountInfoStr(context, args);
		if (mJsonObj != null) {
			try {

				result = new AccountModel();
				result.unionIdState = mJsonObj.getInt("unionid");
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
		return result;

	}

	/**
	 * Same POST as getAccountInfoStr, sent to the save-account endpoint. The reply body is
	 * returned whatever head.result says.
	 */
	public static JSONObject saveAccountInfoStr(Context context,
			String args) {
		NewJsonUtil json = new NewJsonUtil(context);
		String URLs = FumubangAPI.URL_SAVE_ACCOUNT;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("param", args));
		LocalSharedPreference lsp = new LocalSharedPreference(context);
		try {
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(list,
					"UTF-8");
			java.net.URL url = new java.net.URL(URLs);
			URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(),
					url.getQuery(), null);
			HttpPost httpPost = new HttpPost(uri);
			httpPost.setEntity(requestHttpEntity);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);
			int statuscode = httpResponse.getStatusLine().getStatusCode();

			if (statuscode == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8");
				ResponseJson res = json.parseResponseBody2Object(result);
				if (res != null) {
					return (JSONObject) res.body;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * Wraps bindAccountInfo and keeps only the returned "userjid". Returns null when the request
	 * fails.
	 */
	public static AccountModel bindAccount(Context context,
			String args, String userJid) {
		AccountModel result = null;
		JSONObject mJsonObj = bindAccountInfo(context, args, userJid);
		if (mJsonObj != null) {
			try {

				result = new AccountModel();
				result.user_jid = mJsonObj.getString("userjid");
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
		return result;

	}

	/**
	 * Sends two form fields, "param" and "userjid", where the posts above send one. Status and
	 * parse handling are otherwise the same.
	 */
	public static JSONObject bindAccountInfo(Context context,
			String args, String userJid) {
		NewJsonUtil json = new NewJsonUtil(context);
		String URLs = FumubangAPI.URL_BIND_ACCOUNT;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		NameValuePair paramPair = new BasicNameValuePair("param", args);
		NameValuePair userJidPair = new BasicNameValuePair("userjid", userJid);
		list.add(paramPair);
		list.add(userJidPair);
		LocalSharedPreference lsp = new LocalSharedPreference(context);
		try {
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(list,
					"UTF-8");
			java.net.URL url = new java.net.URL(URLs);
			URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(),
					url.getQuery(), null);
			HttpPost httpPost = new HttpPost(uri);
			httpPost.setEntity(requestHttpEntity);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);
			int statuscode = httpResponse.getStatusLine().getStatusCode();

			if (statuscode == 200) {
				String result = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8");
				ResponseJson res = json.parseResponseBody2Object(result);
				if (res != null) {
					return (JSONObject) res.body;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 绑定友盟
	 * 
	 * @param context
	 * @param userjidCached
	 */
	public static void setUmengCode(final Context context,
			final String userjidCached) {
		try {
			LocalSharedPreference lsp = new LocalSharedPreference(context);
			final String deviceToken = lsp.getUmengDeviceToken();
			MyLog.e("dev_user", "setUmengCode:deviceToken=" + deviceToken);
			// Both the cached user jid and the stored device token must be non-empty, or the
			// binding is skipped silently. The request then runs on a new thread, so this method
			// returns before it completes and setUmengCode2's result is discarded.
			if (userjidCached != null && userjidCached.length() != 0) {
				if (deviceToken != null && deviceToken.length() != 0) {

					new Thread(new Runnable() {
						public void run() {
							String args = getArgsForUmengCode(userjidCached,
									deviceToken);
							setUmengCode2(context, args);
						}
					}).start();

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds the signed argument string. The code, source and userjid pairs are added in that
	 * order, a sign is computed over them, and the sign is appended as a fourth pair before toJson
	 * serialises the list. Returns null if signing or serialising throws.
	 */
	public static String getArgsForUmengCode(final String userjidCached,
			final String deviceToken) {
		String args = null;
		StringBuffer xmlRequest = new StringBuffer();
		try {
			List<NameValuePair> packageParams = new LinkedList<NameValuePair>();
			packageParams
					.add(new BasicNameValuePair("code", deviceToken));
			packageParams
					.add(new BasicNameValuePair("source", "fumubang"));
			packageParams
					.add(new BasicNameValuePair("userjid", userjidCached));
			// The sign is computed before it is appended, so it covers only the three data pairs
			// and not itself.
			String sign = FmbMainActivity.genPackageSignForFumbuang(packageParams);
			packageParams.add(new BasicNameValuePair("sign", sign));
			args = FmbMainActivity.toJson(packageParams);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return args;
	}

	/**
	 * 绑定友盟
	 * 
	 * @param context
	 * @param args
	 * @return
	 */
	public static JSONObject setUmengCode2(Context context, String args) {
		NewJsonUtil json = new NewJsonUtil(context);
		String URLs = FumubangAPI.URL_SET_UMENG_CODE;
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("param", args));
		LocalSharedPreference lsp = new LocalSharedPreference(context);
		try {
			HttpEntity requestHttpEntity = new UrlEncodedFormEntity(list,
					"UTF-8");
			java.net.URL url = new java.net.URL(URLs);
			URI uri = new URI(url.getProtocol(), url.getHost(), url.getPath(),
					url.getQuery(), null);
			HttpPost httpPost = new HttpPost(uri);
			httpPost.setEntity(requestHttpEntity);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(httpPost);
			int statuscode = httpResponse.getStatusLine().getStatusCode();

			if (statuscode == 200) {
				// The success flag is saved as soon as the status is 200, before the body is read,
				// so it stays set even if the reply then fails to parse.
				lsp.saveSetUmengCodeState(true);
				String result = EntityUtils.toString(httpResponse.getEntity(),
						"UTF-8");
				ResponseJson res = json.parseResponseBody2Object(result);
				if (res != null) {
					return (JSONObject) res.body;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	/**
	 * 获取不展示广告的url列表
	 * 
	 * @param context
	 */
	public static void getNotShowAdList(Context context) {
		String result = getJsonStringOnline(context,
				FumubangAPI.URL_NOT_SHOW_AD_URL);
		MyLog.d("dev_user", "getNotShowAdList:result=" + result);
		// The raw reply text is stored unparsed. An empty or failed fetch leaves the previously
		// saved list untouched.
		if (result != null && result.length() != 0) {
			LocalSharedPreference lsp = new LocalSharedPreference(context);
			lsp.saveNotShowAdListStr(result);
		}
	}

	/**
	 * 获取网页天气的url，body即为url
	 * 
	 * @param context
	 */
	public static void getWeatherUrl(Context context) {
		String result = getJsonStringOnline(context,
				FumubangAPI.URL_GET_WEATHER_URL);
		MyLog.d("dev_user", "getWeatherUrl:result=" + result);
		try {
			// Reads the top-level "body" string directly instead of going through NewJsonUtil. A
			// null result, bad JSON or a missing key throws, and the empty catch leaves the stored
			// URL unchanged.
			PreferenceUtils.getInstance(context).saveWeatherUrl(new JSONObject(result).getString("body"));
		} catch (Exception e) {
		}
	}

	/**
	 * Thin GET wrapper. It returns whatever getResultByUrl returns, or null if HttpUtilities
	 * throws, and prints nothing.
	 */
	public static String getJsonStringOnline(Context context, String url) {
		String result = null;
		try {
			HttpUtilities httpUtilities = new HttpUtilities(context);
			result = httpUtilities.getResultByUrl(url);
		} catch (Exception e) {
		}
		return result;
	}
}
