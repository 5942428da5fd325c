/*
 * Client calls for the news service: each static method puts its arguments into a JSON body, wraps
 * it with NewJsonUtil.generateRequest, posts it as one form field named data and parses the reply
 * into a ResponseJson, returning null or false on failure. Most requests go through HttpUtilities.
 * getArticle instead builds a NewsUtils instance, whose own POST sends timed progress to a Handler
 * while the request runs. getAllChannel alone uses getResultByUrl with no request body. The
 * instance fields, the lazily built HttpClient and the progress counter, serve only that instance
 * POST path.
 */
package com.eldevan.common.model;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.network.NewsCenterApiConfig;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.ResponseJson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsUtils {

	/**
	 * Shared limit of 10 seconds, in milliseconds, for connecting, for socket reads and for
	 * waiting on a pooled connection.
	 */
	private static final int HTTP_REQUEST_TIME = 10*1000;
	private HttpClient mHttpClient;
	private int progress;
	private Handler mHandler;

	/**
	 * The Handler receives the LOAD_PROGRESS messages posted by getResultUsePost; progress starts
	 * at 0 and is reset again for each request.
	 */
	public NewsUtils(Handler mHandler) {
		this.progress = 0;
		this.mHandler = mHandler;
	}

	/**
	 * 获取文章列表
	 * @param context
	 * @return
	 */
	public static ResponseJson getArticleList(Context context, String userjid, String channelId, String isThirdChannel,String createDate){
		// Returns null when the post yields nothing, when parsing gives null, or when building the
		// body throws a JSONException.
		String url = NewsCenterApiConfig.GETARTICLE_LIST;
		try {
			NewJsonUtil json = new NewJsonUtil(context);

			JSONObject body = new JSONObject();
			body.put("userjid", userjid);//用户jid
			body.put("channelId", channelId);//栏目id
			body.put("isThirdChannel", isThirdChannel);//0表示不是第三方公众账号 1第三方账号
			body.put("createDate", createDate);//最后一篇的时间
			body.put("getContent", "0");//内容

			String data = json.generateRequest("bindThirdparty", "mid", "aid", "sid", "", body);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair ("data",data));

			HttpUtilities httpUtilities = new HttpUtilities(context);
			String result = httpUtilities.getResultUsePost(params, url);

			if (result != null) {
				ResponseJson bodyJson = json.parseResponseBody2Array(result);
				if (bodyJson != null) {
					return bodyJson;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取推荐栏目列表
	 * @param context
	 * @return
	 */
	public static ResponseJson getRecommendChannelList(Context context){
		String url = NewsCenterApiConfig.GETRECOMMEND_CHANNEL;
		try {
			NewJsonUtil json = new NewJsonUtil(context);

			JSONObject body = new JSONObject();

			// The empty body is still wrapped and posted, so this request has the same form as the
			// others.
			String data = json.generateRequest("bindThirdparty", "mid", "aid", "sid", "", body);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair ("data",data));

			HttpUtilities httpUtilities = new HttpUtilities(context);
			String result = httpUtilities.getResultUsePost(params, url);

			if (result != null) {
				ResponseJson bodyJson = json.parseResponseBody2Array(result);
				if (bodyJson != null) {
					return bodyJson;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取推荐文章列表
	 * @param context
	 * @return
	 */
	public static ResponseJson getRecommendArticles(Context context,String createDate){
		String url = NewsCenterApiConfig.GETRECOMMEND_ARTICLE;
		try {
			NewJsonUtil json = new NewJsonUtil(context);

			JSONObject body = new JSONObject();
			body.put("createDate", createDate);//最后一篇的时间
			body.put("getContent", "0");//内容

			String data = json.generateRequest("bindThirdparty", "mid", "aid", "sid", "", body);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair ("data",data));

			HttpUtilities httpUtilities = new HttpUtilities(context);
			String result = httpUtilities.getResultUsePost(params, url);

			if (result != null) {
				ResponseJson bodyJson = json.parseResponseBody2Array(result);
				if (bodyJson != null) {
					return bodyJson;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取单篇文章
	 * @param context
	 * @param articleId
	 * @return
	 */
	public static ResponseJson getArticle(Context context,String articleId,Handler mHandler){
		String url = NewsCenterApiConfig.GETARTICLE;
		try {
			NewJsonUtil json = new NewJsonUtil(context);

			JSONObject body = new JSONObject();
			body.put("id", articleId);//文章id

			String data = json.generateRequest("bindThirdparty", "mid", "aid", "sid", "", body);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair ("data",data));

			// A fresh instance per call, so each article request gets its own HttpClient and
			// progress counter, and the given Handler receives the timer's progress messages.
			NewsUtils httpUtils = new NewsUtils(mHandler);
			String result = httpUtils.getResultUsePost(params, url);

			if (result != null) {
				ResponseJson bodyJson = json.parseResponseBody2Array(result);

				if (bodyJson != null) {
					return bodyJson;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * 阅读数量
	 * @param context
	 * @param articleId
	 * @return true 成功 false失败
	 */
	public static boolean readCount(Context context,String articleId,String channelId){
		String url = NewsCenterApiConfig.READ_COUNT;
		try {
			NewJsonUtil json = new NewJsonUtil(context);

			JSONObject body = new JSONObject();
			body.put("articleId", articleId);//文章id
			body.put("channelId", channelId);//栏目id

			String data = json.generateRequest("bindThirdparty", "mid", "aid", "sid", "", body);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair ("data",data));

			HttpUtilities httpUtilities = new HttpUtilities(context);
			String result = httpUtilities.getResultUsePost(params, url);

			if (result != null) {
				// The reply is parsed as a single object, not an array; success is read only from
				// head.result, where 1 returns true and any other value falls through to false.
				ResponseJson bodyResult = json.parseResponseBody2Object(result);
				if (bodyResult.head.result == 1) {//1表示成功
					return true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获取所有栏目
	 * @param context
	 * @return
	 */
	public static ResponseJson getAllChannel(Context context){
		String url = NewsCenterApiConfig.GETCHANNELS;
		try {
			NewJsonUtil json = new NewJsonUtil(context);


			HttpUtilities httpUtilities = new HttpUtilities(context);
			// No body is posted; the channel list is fetched from the URL alone.
			String result = httpUtilities.getResultByUrl(url);

			ResponseJson bodyJson = json.parseResponseBody2Array(result);
			if (bodyJson != null) {
				return bodyJson;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}


	/**
	 * Built on first use and reused by this instance afterwards; all three timeouts take
	 * HTTP_REQUEST_TIME.
	 */
	private HttpClient getHttpClient() {
		if (mHttpClient == null) {
			HttpParams httpParams = new BasicHttpParams();// 连接参数
			HttpConnectionParams.setConnectionTimeout(httpParams, HTTP_REQUEST_TIME);
			HttpConnectionParams.setSoTimeout(httpParams, HTTP_REQUEST_TIME);
			ConnManagerParams.setTimeout(httpParams, HTTP_REQUEST_TIME);

			mHttpClient = new DefaultHttpClient(httpParams);

		}
		return mHttpClient;
	}

	/**
	 * 下载文件并且有等待栏的dialog进度
	 * @param params 参数
	 * @param url 请求链接
	 * @return
	 */
	public String getResultUsePost(List<NameValuePair> params,String url){
		String content = null;

		// Null params or url return null before any request is made or the progress timer is
		// started.
		if(params == null || url == null){
			return null;
		}
		try {
			// new表示以post提交

			HttpPost httpPost = new HttpPost(url);
			// 设置请求参数的编码类型

			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			// 获得HttpClient类的实例

			HttpClient client = getHttpClient();
			// Reset so each request on this instance starts its progress messages from 0 again.
			progress = 0;
			java.util.Timer timer  = new Timer();
			// Fake progress while the request runs: every 500 ms it sends 0, 8, 16 ... 88 (twelve
			// messages), and it stops with its timer once progress passes 93. The timer is not
			// cancelled when the response arrives, and mHandler must be non-null or the timer
			// thread throws.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					if(progress <=93){
						mHandler.obtainMessage(FileUtils.LOAD_PROGRESS, progress,0).sendToTarget();
						progress += 8;
					}else {
						cancel();
						timer.cancel();
					}
				}
			}, 0,500);

			// 调用HttpClient中的execute()方法
			HttpResponse response = client.execute(httpPost);

			// Only a 200 reply is read; any other status leaves content null.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

				HttpEntity entity = response.getEntity();

				// No Handler is passed, so reading the body posts no progress of its own; only the
				// timer reports progress.
				content = FileUtils.getResultByInputStream(entity.getContent(),null);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Still null if the status was not 200 or an exception was thrown before the body was
		// read.
		return content;
	}

	/**
	 * 发布评论
	 * @param context
	 * @param userImei
	 * @param articleId
	 * @return
	 */
	public static ResponseJson sendCommentsToServer(Context context,String userImei,String articleId,String content){
		String url = NewsCenterApiConfig.WRITE_COMMENT;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The imei field of the body is filled from this device id read through TelephonyManager.
		String imei = tm.getDeviceId();
		try {
			NewJsonUtil json = new NewJsonUtil(context);

			JSONObject body = new JSONObject();
			body.put("imei", imei);//用户机子号码
			body.put("articleId", articleId);//文章id
			body.put("content", content);//评论内容

			// Uses the action name comments rather than bindThirdparty.
			String data = json.generateRequest("comments", "mid", "aid", "sid", "", body);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair ("data",data));

			HttpUtilities httpUtilities = new HttpUtilities(context);
			String result = httpUtilities.getResultUsePost(params, url);

			if (result != null) {
				ResponseJson bodyResult = json.parseResponseBody2Array(result);
				// Returned exactly as parsed, so it may be null even when the server replied.
				return bodyResult;
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 获取评论列表
	 * @param context
	 * @param articleid
	 * @return
	 */
	public static ResponseJson getCommentsList(Context context,String articleid){
		String url = NewsCenterApiConfig.GET_COMMENTS_LIST;
		
		
		try {
			NewJsonUtil json = new NewJsonUtil(context);

			JSONObject body = new JSONObject();
			body.put("articleId", articleid);//文章id

			// Uses the action name getComments rather than bindThirdparty.
			String data = json.generateRequest("getComments", "mid", "aid", "sid", "", body);

			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair ("data",data));

			HttpUtilities httpUtilities = new HttpUtilities(context);
			String result = httpUtilities.getResultUsePost(params, url);

			if (result != null) {
				ResponseJson bodyJson = json.parseResponseBody2Array(result);

				if (bodyJson != null) {
					return bodyJson;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
		
	}

}
