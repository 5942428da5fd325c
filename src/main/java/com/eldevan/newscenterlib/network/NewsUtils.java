/*
 * Calls HTTP endpoints for news, channels, comments and radio schedules, and turns the replies
 * into ResponseJson, model lists or raw strings. Most static methods share one pattern. They build
 * a JSON body and wrap it with NewJsonUtil.generateRequest into a single "data" form field. They
 * POST it through HttpUtilities, parse the reply, and print any failure, returning null or false.
 * An instance, built around a Handler, owns a lazily created HttpClient and sends simulated
 * load-progress messages to that Handler while its own getResultUsePost runs; getArticle is the
 * only static method that takes this path. getNewsList is asynchronous: it queues a Volley
 * request, returns null at once and delivers parsed NewsModel lists through OnResultListener.
 */
package com.eldevan.newscenterlib.network;

import android.content.Context;
import android.os.Handler;
import android.telephony.TelephonyManager;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.eldevan.common.model.ArticleModel;
import com.eldevan.common.network.HttpUtilities;
import com.eldevan.common.news.ApiConfig;
import com.eldevan.common.news.browser.BaseActivity;
import com.eldevan.common.utils.FileUtils;
import com.eldevan.common.utils.NewJsonUtil;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.common.utils.CommonUtil;
import com.eldevan.newscenterlib.cache.NewsSharedPreference;
import com.eldevan.newscenterlib.model.NewsModel;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static methods need no instance; an instance is needed only for getResultUsePost with progress
 * reporting.
 */
public class NewsUtils {
    public static final String RESULT_NULL = "null";
    //成功
    public static final int SUCCESS = 1;
    //失败
    public static final int ERROR = 0;
    /**
     * Shared between the caller's thread, which resets it, and the Timer thread, which advances it
     * in steps of 8.
     */
    private int progress = 0;
    private Handler mHandler;
    /**
     * Ten seconds, used for the connect timeout, the socket read timeout and the wait for a pooled
     * connection.
     */
    private static final int HTTP_REQUEST_TIME = 10 * 1000;
    private HttpClient mHttpClient;

    /**
     * The handler receives the LOAD_PROGRESS messages. It must not be null if getResultUsePost
     * will be called, because the timer task sends to it without checking.
     */
    public NewsUtils(Handler handler) {
        this.mHandler = handler;
    }

    /**
     * 指定频道信息查询
     */
    public static ResponseJson getArticleList(Context ctx, String userjid, String channelId, String isThirdChannel,
                                              String createDate, int getContent, String rowkey) {
        // Delegates to getRecommendArticles, reordering the arguments to createDate, rowkey,
        // channelId; the result is that method's result unchanged.
        return getRecommendArticles(ctx, createDate, rowkey, channelId);
    }

    /**
     * 获取新的推荐频道列表
     *
     * @param ctx
     * @return 推荐频道列表，失败返回null
     */
    public static ResponseJson getRecommendChannelList(Context ctx) {
        String url = ApiConfig.GETRECOMMEND_CHANNEL;
        ResponseJson articleBody;
        try {
            NewJsonUtil mNewJsonUtil = new NewJsonUtil(ctx);
            JSONObject body = new JSONObject();
            // An empty body is wrapped under the action name "bindThirdparty" and sent as the only
            // form field, data.
            String data = mNewJsonUtil.generateRequest("bindThirdparty", "mid", "aid", "sid", "", body);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("data", data));
            HttpUtilities httpUtils = new HttpUtilities(ctx);
            String result = httpUtils.getResultUsePost(params, url);
            // A null result means the POST failed or returned a non-success reply, and the method
            // falls through to return null.
            if (null != result) {
                //解析返回的最内层数据
                articleBody = mNewJsonUtil.parseResponseBody2Array(result);
                if (articleBody != null) {
                    // save the result into preference
                    NewsSharedPreference.getInstance(ctx).saveChannelRecommend(result);
                    return articleBody;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Unlike the wrapped requests, this posts createDate and rowkey as plain form fields with no
     * data envelope, and returns the parsed array reply or null.
     */
    public static ResponseJson getRecommendArticles(Context ctx, String createDate, String rowkey, String channel) {

        String url = "http://market.example/index.php/Mobile/ReadCenter5/getNewsForLauncher";
        ResponseJson articleBody;

        try {
            NewJsonUtil mNewJsonUtil = new NewJsonUtil(ctx);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            NameValuePair createDateN = new BasicNameValuePair("createDate", createDate);
            NameValuePair rowkeyN = new BasicNameValuePair("rowkey", rowkey);
            NameValuePair channelN = new BasicNameValuePair("channel", channel);
            params.add(createDateN);
            params.add(rowkeyN);
            // The channel field is left out entirely when channel is null or empty, so the server
            // gets only createDate and rowkey.
            if (channel != null && channel.length() != 0) {
                params.add(channelN);
            }

            HttpUtilities httpUtils = new HttpUtilities(ctx);
            String result = httpUtils.getResultUsePost(params, url);
            if (null != result) {
                //解析返回的最内层数据，即文章本身
                articleBody = mNewJsonUtil.parseResponseBody2Array(result);
                if (articleBody != null) {
                    return articleBody;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Builds ArticleModel items with only logo, title and author set, taken from the fields
     * picture, topic and source. Returns null on any non-success reply.
     */
    public static List<ArticleModel> getRecommendArticlesNew(Context ctx) {

        try {


            String url = "http://news.example/index.php/Admin/AllIndex/getNewsForLauncher";
            ResponseJson articleBody;


            NewJsonUtil mNewJsonUtil = new NewJsonUtil(ctx);
            JSONObject body = new JSONObject();
            // rowkey is fixed at "1" for this request.
            body.put("rowkey", "1");


            String data = mNewJsonUtil.generateRequest("bindThirdparty", "mid", "aid", "sid", "", body);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("data", data));

            HttpUtilities httpUtils = new HttpUtilities(ctx);
            String result = httpUtils.getResultUsePost(params, url);
            if (null != result) {
                //解析返回的最内层数据，即文章本身
                articleBody = mNewJsonUtil.parseResponseBody2Array(result);
                // Success requires both a parsed reply and head.result equal to 1; any other value
                // gives null rather than an empty list.
                if (articleBody != null && articleBody.head.result == 1) {

                    // The body is turned back into text and reparsed as a JSONArray. getString
                    // throws if any element lacks picture, topic or source. For example, one bad
                    // element among ten discards the whole list and returns null through the catch
                    // below.
                    JSONArray mJSONArray = new JSONArray(articleBody.body.toString());
                    List<ArticleModel> mList = new ArrayList<ArticleModel>();
                    for (int i = 0; i < mJSONArray.length(); i++) {
                        JSONObject mJsonObj = mJSONArray.getJSONObject(i);
                        ArticleModel mOneNews = new ArticleModel();
                        mOneNews.setArticleLogo(mJsonObj.getString("picture"));
                        mOneNews.setTitle(mJsonObj.getString("topic"));
                        mOneNews.setAuthor(mJsonObj.getString("source"));
                        mList.add(mOneNews);
                    }

                    return mList;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 单个文章信息查询
     */
    public static ResponseJson getArticle(Context ctx, String id, Handler handler) {
        // Fetches one article by id, and reports simulated progress to the given handler while the
        // request runs.
        String url = ApiConfig.GETARTICLE;
        ResponseJson articleBody;

        try {
            NewJsonUtil mNewJsonUtil = new NewJsonUtil(ctx);
            JSONObject body = new JSONObject();
            body.put("id", id);
            String data = mNewJsonUtil.generateRequest("bindThirdparty", "mid", "aid", "sid", "", body);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("data", data));

            // A NewsUtils instance is used here instead of HttpUtilities, so the handler gets
            // LOAD_PROGRESS messages during this request.
            NewsUtils httpUtils = new NewsUtils(handler);
            String result = httpUtils.getResultUsePost(params, url);
            if (null != result) {
                //解析返回的最内层数据，即文章本身
                articleBody = mNewJsonUtil.parseResponseBody2Array(result);
                if (articleBody != null) {
                    return articleBody;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 文章阅读数
     */
    public static boolean readCount(Context ctx, String articleId, String channelId) {
        // Returns true only when the reply parses and head.result is 1; a failed request or any
        // other result code gives false.
        String url = ApiConfig.READ_COUNT;
        ResponseJson articleBody;
        try {
            NewJsonUtil mNewJsonUtil = new NewJsonUtil(ctx);
            JSONObject body = new JSONObject();
            body.put("articleId", articleId);
            body.put("channelId", channelId);
            String data = mNewJsonUtil.generateRequest("bindThirdparty", "mid", "aid", "sid", "", body);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("data", data));
            HttpUtilities httpUtils = new HttpUtilities(ctx);
            String result = httpUtils.getResultUsePost(params, url);
            if (null != result) {
                //解析返回的数据
                articleBody = mNewJsonUtil.parseResponseBody2Object(result);
                if (articleBody.head.result == 1) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 所有频道信息查询
     */
    public static ResponseJson getAllChannel(Context ctx) {
        // A plain fetch by URL with no request body; any exception during the fetch or the parse
        // is printed and gives null.
        String url = ApiConfig.GETCHANNELS;
        ResponseJson articleBody;
        try {
            NewJsonUtil mNewJsonUtil = new NewJsonUtil(ctx);
            HttpUtilities httpUtils = new HttpUtilities(ctx);
            String result = httpUtils.getResultByUrl(url);
            articleBody = mNewJsonUtil.parseResponseBody2Array(result);
            if (articleBody != null) {
                return articleBody;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取HttpClient
     *
     * @return 共用的HttpClient
     */
    private HttpClient getHttpClient() {
        // Built on first use and reused for every later POST made through this instance; each
        // instance has its own client.
        if (mHttpClient == null) {
            HttpParams httpParams = new BasicHttpParams();
            // Connection timeout, then socket read timeout, then the wait for a connection from
            // the manager pool, all set to the same ten seconds.
            HttpConnectionParams.setConnectionTimeout(httpParams, HTTP_REQUEST_TIME);
            HttpConnectionParams.setSoTimeout(httpParams, HTTP_REQUEST_TIME);
            ConnManagerParams.setTimeout(httpParams, HTTP_REQUEST_TIME);
            mHttpClient = new DefaultHttpClient(httpParams);
        }
        return mHttpClient;
    }

    /**
     * get result using post
     *
     * @param url
     * @return：null on failure
     */
    public String getResultUsePost(List<NameValuePair> params, String url) {
        // A null params list or URL returns null at once, without sending anything or starting the
        // timer.
        String result = null;
        if (params == null || url == null)
            return result;
        try {
            HttpPost post = new HttpPost(url);
            // Parameters are sent form-encoded in UTF-8.
            post.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
            HttpClient httpClient = getHttpClient();
            //timer simulates the progress while the request runs
            progress = 0;
            // A fresh Timer is started for each call and is not stopped when the request finishes;
            // the task cancels itself and its timer once progress passes 93.
            final Timer progressTimer = new Timer();
            // The task first runs at once and then every 500 ms. It sends progress 0, 8, 16 and so
            // on up to 88, which is twelve messages over about 5.5 seconds. The next value, 96, is
            // above 93, so the task stops there. The Handler therefore never gets a value above 88
            // from this timer.
            progressTimer.schedule(new TimerTask() {

                @Override
                public void run() {

                    if (progress <= 93) {
                        // Sends message code LOAD_PROGRESS with the progress in arg1; the handler
                        // must handle this code.
                        mHandler.obtainMessage(BaseActivity.LOAD_PROGRESS, progress, 0)
                                .sendToTarget();
                        // Updating after sending means the first message always carries 0.
                        progress = progress + 8;
                    } else {
                        // Cancelling the task and then its Timer ends the timer's background
                        // thread; cancelling the task alone would leave the thread alive.
                        this.cancel();
                        progressTimer.cancel();
                    }
                }
            }, 0, 500);
            // This blocks the calling thread until a reply arrives or one of the ten-second
            // timeouts fires.
            HttpResponse httpResponse = httpClient.execute(post);
            // Any status other than 200 leaves result null without reading the body.
            if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity httpEntity = httpResponse.getEntity();
                InputStream inputs = httpEntity.getContent();
                result = FileUtils.getResultByInputStream(inputs, null);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            result = null;
        } catch (ClientProtocolException e) {
            e.printStackTrace();
            result = null;
        } catch (IOException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * 发送评论
     */
    public static ResponseJson sendCommentsToServer(Context ctx, String userImei, String articleId, String content) {
        String url = ApiConfig.WRITE_COMMENT;
        ResponseJson articleBody;

        // The device ID read here is the value sent as imei, and it needs the phone-state
        // permission on the device.
        TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String imei = telephonyManager.getDeviceId();

        try {
            NewJsonUtil mNewJsonUtil = new NewJsonUtil(ctx);
            JSONObject body = new JSONObject();
            body.put("imei", imei);
            body.put("articleId", articleId);
            body.put("content", content);
            // The comment fields are wrapped under the action name "comments"; the parsed array
            // reply is returned, or null on failure.
            String data = mNewJsonUtil.generateRequest("comments", "mid", "aid", "sid", "", body);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("data", data));
            HttpUtilities httpUtils = new HttpUtilities(ctx);
            String result = httpUtils.getResultUsePost(params, url);
            if (null != result) {
                //解析返回的最内层数据
                articleBody = mNewJsonUtil.parseResponseBody2Array(result);
                if (articleBody != null) {
                    return articleBody;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 获取评论
     */
    public static ResponseJson getCommentsList(Context ctx, String articleid) {
        String url = ApiConfig.GET_COMMENTS_LIST;
        ResponseJson articleBody;
        try {
            NewJsonUtil mNewJsonUtil = new NewJsonUtil(ctx);
            JSONObject body = new JSONObject();
            body.put("articleId", articleid);
            // The request is wrapped under the action name "getComments" with the article id as
            // its only field.
            String data = mNewJsonUtil.generateRequest("getComments", "mid", "aid", "sid", "", body);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("data", data));
            HttpUtilities httpUtils = new HttpUtilities(ctx);
            String result = httpUtils.getResultUsePost(params, url);
            if (null != result) {
                //解析返回的最内层数据
                articleBody = mNewJsonUtil.parseResponseBody2Array(result);
                if (articleBody != null) {
                    return articleBody;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 频道对应节目列表
     */
    public static String GetSchedules(Context ctx) {
        // Sends a GET with fixed id, mobileType and token values and returns the raw reply text,
        // or null if the request threw.
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        String url = "http://bk2.radio.cn/mms4/videoPlayInterface/mobileGetSchedules.jspa";
        String result = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("id", "16"));
        // time is today's date in the device's default time zone, formatted as year-month-day.
        params.add(new BasicNameValuePair("time", df.format(new Date(System.currentTimeMillis()))));
        params.add(new BasicNameValuePair("mobileType", "android"));
        params.add(new BasicNameValuePair("token", "YOUR_RADIO_API_TOKEN"));
        try {
            HttpUtilities httpUtils = new HttpUtilities(ctx);
            result = httpUtils.getResultUseGet(params, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 节目的具体回看列表查询
     */
    public static String GetMorePrograms(Context ctx, String programName, int start) {
        String url = "http://bk2.radio.cn/mms4/videoPlayInterface/mobileGetMorePrograms.jspa";
        String result = null;
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        try {
            // programName is percent-encoded as UTF-8 before being added; if encoding throws, the
            // raw name is sent instead.
            params.add(new BasicNameValuePair("programName", URLEncoder.encode(programName, "UTF-8")));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
            params.add(new BasicNameValuePair("programName", programName));
        }
        // start is sent as a decimal string, and limit fixes the page size at 10 items. The method
        // returns the raw reply text or null.
        params.add(new BasicNameValuePair("start", "" + start));//回看的起始位置
        params.add(new BasicNameValuePair("limit", "10")); //媒资列表个数（每页显示的个数）
        params.add(new BasicNameValuePair("channelId", "24"));
        params.add(new BasicNameValuePair("token", "YOUR_RADIO_API_TOKEN"));
        try {
            HttpUtilities httpUtils = new HttpUtilities(ctx);
            result = httpUtils.getResultUseGet(params, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 指定频道信息查询
     */
    public static List<NewsModel> getNewsList(final Context ctx, final String userjid, final String channelId, final String isThirdChannel,
                                              final String createDate, final OnResultListener resultListener) {
        // Sends the request through Volley and always returns null at once. The list arrives only
        // through resultListener, on the thread where Volley delivers responses.
        String url = ApiConfig.GETARTICLE_LIST;
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // Strips the reply envelope and keeps only its body as text, or null if the
                    // reply could not be parsed.
                    response = getJSONObject(ctx, response);
                    // A body rendered as the text "null" is treated like a missing body.
                    if (response != null && response.length() > 0
                            && !"null".equals(response)) {
                        JSONArray array = new JSONArray(response);
                        if (array != null && array.length() > 0) {
                            List<NewsModel> list = fillWithJSONArray(array);
                            resultListener.onResult(list, null);
                            // Returning here stops the fallback call below from reporting a second
                            // result after a success.
                            return;
                        }
                    }

                } catch (Exception e) {
                    resultListener.onResult(null, null);
                }
                // Reached when the body is missing, is "null" or is an empty array, and reports no
                // data with null arguments.
                resultListener.onResult(null, null);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Network and HTTP errors reported by Volley also give null arguments.
                resultListener.onResult(null, null);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the POST body. The query is wrapped under the
                // action getNewsList, with getContent fixed at "0". On a JSON failure, null is
                // returned and no form fields are sent.
                Map<String, String> params;
                try {
                    NewJsonUtil mNewJsonUtil = new NewJsonUtil(ctx);
                    JSONObject body = new JSONObject();
                    body.put("userjid", userjid);
                    body.put("channelId", channelId);
                    body.put("isThirdChannel", isThirdChannel);
                    body.put("createDate", createDate);
                    body.put("getContent", "0");
                    String data = mNewJsonUtil.generateRequest("getNewsList", "mid", "aid", "sid", "sign", body);
                    params = new HashMap<String, String>();
                    params.put("data", data);
                } catch (JSONException e) {
                    e.printStackTrace();
                    params = null;
                }
                return params;

            }
        };
        // The request is queued under the tag "getNewsList".
        CommonUtil.addToRequestQueue(stringRequest, "getNewsList", ctx);
        return null;
    }

    /**
     * Maps each array element to a NewsModel in order. If an exception stops the loop, the items
     * already added are still returned.
     */
    public static List<NewsModel> fillWithJSONArray(JSONArray array) {
        List<NewsModel> list = new ArrayList<NewsModel>();
        try {
            int length = array.length();
            for (int i = 0; i < length; i++) {
                // optJSONObject gives null for a non-object element. fillStrategyData catches the
                // failure that follows, so the element still becomes a NewsModel with no fields
                // filled.
                NewsModel info = fillStrategyData(array.optJSONObject(i));
                if (null != info) {
                    list.add(info);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;

    }


    /**
     * optString gives an empty string for a missing key, so a partial object still produces a
     * model, with empty strings in the absent fields.
     */
    public static NewsModel fillStrategyData(JSONObject data) {
        NewsModel info = new NewsModel();
        try {
            info.id = data.optString("id");
            info.channelDesc = data.optString("channelDesc");
            info.name = data.optString("name");
            info.mp3 = data.optString("mp3");
            info.attentionCount = data.optString("attentionCount");
            info.bizAccountId = data.optString("bizAccountId");
            info.backColor = data.optString("backColor");
            info.channelId = data.optString("channelId");
            info.articleLogo = data.optString("articleLogo");
            info.articleIcon = data.optString("articleIcon");
            info.createDate = data.optString("createDate");
            info.readCount = data.optString("readCount");
            info.favorites = data.optString("favorites");
            info.title = data.optString("title");
            info.isvalidate = data.optString("isvalidate");
            info.choose = data.optString("choose");
            info.articleDesc = data.optString("articleDesc");
            info.author = data.optString("author");
            info.isRecommend = data.optString("isRecommend");
            info.priority = data.optString("priority");
            info.link = data.optString("link");
            info.channelIcon = data.optString("channelIcon");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;

    }

    /**
     * Returns the envelope's body as text. It returns null for null or empty input, for a reply
     * the parser rejects, and for any exception such as a missing body.
     */
    private static String getJSONObject(final Context context, final String result) {
        try {
            if (result != null && result.length() > 0) {
                NewJsonUtil jsonUtil = new NewJsonUtil(context);
                ResponseJson resJson = jsonUtil.parseResponsedJson(result);
                if (resJson != null) {
                    return resJson.body.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * Posts source and id as plain form fields, adding channel only when it is non-empty. Parses
     * with the ArrayNew variant and returns the result, or null on any failure.
     */
    public static ResponseJson getNewsFromChannel(Context ctx, String source, String id, String channel) {

        String url = "http://market.example/index.php/Mobile/Headline/getMoreNewsForLauncher";
        ResponseJson articleBody;

        try {
            NewJsonUtil mNewJsonUtil = new NewJsonUtil(ctx);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            NameValuePair sourceN = new BasicNameValuePair("source", source);
            NameValuePair idN = new BasicNameValuePair("id", id);
            NameValuePair channelN = new BasicNameValuePair("channel", channel);
            params.add(sourceN);
            params.add(idN);
            if (channel != null && channel.length() != 0) {
                params.add(channelN);
            }

            HttpUtilities httpUtils = new HttpUtilities(ctx);
            String result = httpUtils.getResultUsePost(params, url);

            if (null != result) {
                //解析返回的最内层数据，即文章本身
                articleBody = mNewJsonUtil.parseResponseBody2ArrayNew(result);
                if (articleBody != null) {
                    return articleBody;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * getNewsList passes the list, or null, as body and always null as bodyEntity, and does not
     * use the returned int.
     */
    public interface OnResultListener<T> {
        int onResult(List<T> body, T bodyEntity);
    }


}
