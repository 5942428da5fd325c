/*
 * Downloads channel and article lists on background threads, parses them into BodyModel
 * containers, tells the UI through Handler messages and caches JSON as files under the Config
 * paths. For channels, startDownload calls downStr, then parseChannel and parseAllChannels, which
 * create per-channel cache folders and post DOWNLOAD_CHANNELJSON. For articles, it calls
 * NewsUtils.getArticleList, then parseArticle, which narrows the list through changeArticle, posts
 * DOWNLOAD_ARTICLEJSON and saves the result. The static HttpClient is the only shared state. File
 * writes run on their own threads, so a returning method does not mean its file exists yet.
 */
package com.eldevan.common.model;

import android.content.Context;
import android.os.Handler;

import com.eldevan.common.network.NewsCenterApiConfig;
import com.eldevan.common.utils.ResponseJson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadManager {
	public static final int TYPE_CHANNEL = 0;
	public static final int TYPE_ACTICAL = 1;
	public static final String STATE = "1";
	/**
	 * One client for the whole process, created by getHttpClient; downStr reassigns the same
	 * instance each call.
	 */
	private static HttpClient httpClient = null;
	/**
	 * Milliseconds; used for the connect, socket and pool waits of the shared client and for the
	 * connect timeout in downImage.
	 */
	private static int HTTP_REQUEST_TIMEOUT_MS = 10000;

	/**
	 * Lazily builds one shared client whose connect, socket and connection-pool waits are each
	 * 10000 ms. The check is synchronized and the client uses a thread-safe connection manager.
	 */
	private static synchronized HttpClient getHttpClient() {
		if (httpClient == null) {
			HttpParams httpParams = new BasicHttpParams();

			HttpConnectionParams.setConnectionTimeout(httpParams,
					HTTP_REQUEST_TIMEOUT_MS);
			HttpConnectionParams.setSoTimeout(httpParams,
					HTTP_REQUEST_TIMEOUT_MS);

			ConnManagerParams.setTimeout(httpParams, HTTP_REQUEST_TIMEOUT_MS);
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(
					httpParams, schemeRegistry), httpParams);
		}

		return httpClient;
	}

	/**
	 * Returns the response body as text, or null on a non-200 status or an I/O error. The body is
	 * always read through GZIPInputStream, so a response that is not gzip-compressed fails with an
	 * IOException and also yields null.
	 */
	public static String downStr(String URL) {
		String result = null;
		HttpGet httpGet = new HttpGet(URL);
		httpGet.addHeader("Accept-Charset",
				"ISO-8859-1,utf-8;q=0.7,*;q=0.3");
		httpGet.addHeader("Content-Type", "text/json; charset=utf-8");
		httpClient = getHttpClient();
		try {
			HttpResponse response = httpClient.execute(httpGet);
			int statesCode = response.getStatusLine().getStatusCode();
			if (statesCode == 200) {
				HttpEntity entity = response.getEntity();
				GZIPInputStream mIn = new GZIPInputStream(entity.getContent());
				InputStreamReader isr = new InputStreamReader(mIn);
				BufferedReader br = new BufferedReader(isr);
				StringBuffer sb = new StringBuffer();
				String temp = "";
				// readLine drops line terminators, so a body of "a\nb" comes back as "ab"; that is
				// harmless for JSON, but not for text where line breaks matter.
				while ((temp = br.readLine()) != null) {
					sb.append(temp);
				}
				mIn.close();
				isr.close();
				br.close();
				result = sb.toString();
			} else {
				// Reading the body of a non-200 response lets the pooled connection be reused.
				HttpEntity entity = response.getEntity();
				if (entity != null)
					entity.consumeContent();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			// Aborting releases the connection held by this request after a failed read.
			httpGet.abort();
			e.printStackTrace();
		}

		return result;
	}

	public static String downImage(String path, String filePath) {
		InputStream input;
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(HTTP_REQUEST_TIMEOUT_MS);
			if (conn.getResponseCode() == 200) {
				input = conn.getInputStream();
				int len = -1;
				byte[] b = new byte[4 * 1024];
				// The file is named by the MD5 of the source URL, so a URL always maps to the same
				// file and a later download of it overwrites that file; deleteCache finds images
				// by this same hash.
				filePath = filePath + File.separator + MD5Lock.getMD5(path);
				File icon = new File(filePath);
				FileOutputStream output = new FileOutputStream(icon);
				while ((len = input.read(b)) != -1) {
					output.write(b, 0, len);
				}
				input.close();
				output.flush();
				output.close();
				return filePath;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return null;
	}

	/**
	 * 开启线程下载频道和文章
	 * 
	 * @param context
	 * @param URL
	 *            标志下载的内容，之后根据文件类型解析下载的内容
	 * @param channelId
	 *            请求文章接口必需的参数
	 * @param handler
	 *            返回刷新频道和文章列表的消息
	 * @param model
	 *            body
	 * @param clazz
	 *            频道和文章
	 * @param isThirdChannel
	 *            请求文章接口必需的参数:是否是第三方频道(二级频道或者其他公众号频道的公众号)
	 * @param articleId
	 *            请求文章接口必需的参数
	 */
	public void startDownload(final Context context, final String URL,
			final String channelId, final Handler handler,
			final BaseModel model, final Class<?> clazz,
			final String isThirdChannel, final String articleId) {
		// Runs on a new thread, so results reach the caller only through handler messages. An
		// article request that fails or has no body sends DOWNLOAD_FAIL.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Only ChannelModel and ArticleModel start work; any other class makes the thread
				// end without a message.
				if (ChannelModel.class == clazz) {
					String resultStr = downStr(URL);
					// A failed channel download sends no Handler message, so the caller is not
					// told.
					if (resultStr == null)
						return;
					parseChannel(resultStr, model, handler);
					writeToFile(resultStr, URL);
				} else if (ArticleModel.class == clazz) {
					ResponseJson responseJson = NewsUtils.getArticleList(
							context, "388", channelId,
							isThirdChannel, articleId);
					// Success needs a response, a head result equal to SUCCESS and a non-null
					// body; otherwise DOWNLOAD_FAIL is sent.
					if (responseJson != null && responseJson.head.result == ResponseJson.SUCCESS
							&& responseJson.body != null) {
						parseArticle(responseJson.body.toString(), model,
								handler, channelId, true);
					} else {
						handler.sendEmptyMessage(BaseActivity.DOWNLOAD_FAIL);
					}
				}
			}
		}).start();
	}

	/**
	 * 将下载的字符串写入文件
	 * 
	 * @param result
	 *            需要保存的字符串
	 * @param filePath
	 *            保存文件的路径
	 */
	public static synchronized void writeToFile(final String result,
			final String filePath) {
		// The lock covers only starting the thread, so the caller returns before the file is
		// written, and two writes to one path run in no fixed order.
		new Thread(new Runnable() {
			@Override
			public void run() {
				FileOutputStream fileOutput = null;
				try {
					fileOutput = new FileOutputStream(filePath);
					// getBytes uses the platform default charset.
					fileOutput.write(result.getBytes());
					fileOutput.flush();
					fileOutput.close();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (fileOutput != null)
						try {
							fileOutput.flush();
							fileOutput.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
				}
			}
		}).start();
	}

	/**
	 * 解析频道列表
	 */
	public synchronized void parseAllChannels(String resultStr,
			BaseModel model, Handler handler, boolean isDefaultChannel) {
		try {
			JSONArray paramArray = new JSONArray(resultStr);
			// The return value is ignored; the channels are read back through bodyModel.getMap().
			model.toMap(paramArray);
			// The model must be a BodyModel, or this cast throws ClassCastException, which is not
			// caught here.
			BodyModel bodyModel = (BodyModel)model;
			// A non-default list creates the cache folders and posts DOWNLOAD_CHANNELJSON; a default list is only
			// saved to CHANNEL_PATH/newAllChannel.
			if (!isDefaultChannel) {
				// 为每一条频道创建对应的文件夹
				createDirByID(bodyModel.getMap());
				handler.obtainMessage(BaseActivity.DOWNLOAD_CHANNELJSON, model)
						.sendToTarget();
			} else {
				String json = StringUtils.channelListToJson(bodyModel.getMap());
				FileUtils.createDirectory(Config.CHANNEL_PATH);
				String filePath = Config.CHANNEL_PATH + "/" + Config.ALLCHANNEL;
				writeToFile(json, filePath);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void parseChannel(String resultStr, BaseModel model,
			Handler handler) {
		parseAllChannels(resultStr, model, handler, false);
	}

	/**
	 * 根据频道的Id创建对应的文件路径
	 * 
	 * @param map
	 *            所有的频道
	 */
	public static void createDirByID(Map<String, BaseModel> map) {
		// Each channel key gets its own content and data folder; the image folder is one shared
		// path, requested again for every key.
		for (String key : map.keySet()) {
			FileUtils.createDirectory(Config.CHANNELSCACHE_CONTENT + "/" + key);
			FileUtils.createDirectory(Config.CHANNELSCACHE_IMAGE);
			FileUtils.createDirectory(Config.CHANNELSDATA + "/" + key);
		}
	}

	public static synchronized void parseArticle(final String resultStr,
			BaseModel model, Handler handler, String channelId, // 对应的频道ID
			boolean isAddCache// 是否需要缓存
	) {
		if (resultStr == null) {
			return;
		}
		try {
			JSONArray paramArray = new JSONArray(resultStr);
			BodyModel bodyModel = (BodyModel) model;
			// Clearing first leaves the list holding only this response's articles.
			bodyModel.getList().clear();
			model.fillWithJSONArray(paramArray, ArticleModel.class);
			// Filtering runs before the message and before caching, so both the UI and the cache
			// file receive the narrowed list.
			changeArticle(channelId, model);
			// 通知UI
			if (null != handler)
				handler.obtainMessage(BaseActivity.DOWNLOAD_ARTICLEJSON, bodyModel)
						.sendToTarget();
			if (isAddCache) {
				String json = StringUtils.articleListToJson(bodyModel.getList());
				// For example, channel 7 is cached at CHANNELSDATA/7/ followed by the MD5 of
				// GETARTICLE_LIST, so each channel keeps one list file.
				String filePath = Config.CHANNELSDATA + "/" + channelId + "/"
						+ MD5Lock.getMD5(NewsCenterApiConfig.GETARTICLE_LIST);
				writeToFile(json, filePath);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	private static void changeArticle(String channelId, BaseModel model) {
		// Only channel id "10000" is filtered; every other id keeps the full list.
		if (!"10000".equals(channelId)) // 当不是全部频道时，不需要修改
			return;
		ArrayList<BaseModel> topList = new ArrayList<BaseModel>();
		// 获取最新
		for (BaseModel baseModel : ((BodyModel) model).getList()) {
			ArticleModel article = (ArticleModel) baseModel;
			// A null result means that article has no cached content file.
			String topData = FileUtils.isExist(Config.CHANNELSCACHE_CONTENT
					+ "/" + article.getChannelId(), MD5Lock.getMD5(article.getId()));
			if (null == topData) {// 本地没有
				topList.add(baseModel);
			}
		}
		// The list is replaced only when some, but not all, articles are uncached: with 10
		// articles and 3 uncached, it becomes those 3; with 0 or 10 uncached, all 10 stay.
		if (topList.size() == 0
				|| ((BodyModel) model).getList().size() == topList.size())
			return;
		try {
			// topList holds its own references, so clearing the model's list does not lose them;
			// the JSON round trip rebuilds the list through fillWithJSONArray.
			JSONArray paramArray = new JSONArray(
					StringUtils.articleListToJson(topList));
			((BodyModel) model).getList().clear();
			model.fillWithJSONArray(paramArray, ArticleModel.class);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 清除内容无效的缓存
	 * 
	 * @param list
	 *            带标志的有效Article
	 * @param articleId
	 *            无效Article的Id
	 */
	public static void deleteCache(List<BaseModel> list, String articleId) {
		if (list == null || articleId == null)
			return;
		// Deletes the cache of every article after the first match in list order, never the match
		// itself. With [A, B, C] and articleId B, only C's files go; with no match, nothing is
		// deleted.
		boolean isDeleteFile = false;
		int listSize = list.size();
		for (int i = 0; i < listSize; i++) {
			ArticleModel mi = (ArticleModel) list.get(i);
			if (isDeleteFile) {
				FileUtils.deleteFile(Config.CHANNELSCACHE_CONTENT + "/"
						+ mi.getChannelId() + "/"
						+ MD5Lock.getMD5(mi.getId()));
				// The image key hashes a fixed upload prefix plus the logo name, the same
				// MD5-of-URL naming that downImage uses.
				FileUtils
						.deleteFile(Config.CHANNELSCACHE_IMAGE
								+ "/"
								+ MD5Lock
										.getMD5("http://news.example/public/Uploads/"
												+ mi.getArticleLogo()));
			}
			if (articleId.equals(mi.getId())) {
				isDeleteFile = true;
			}
		}
	}

	/**
	 * Returns true only when the JSON parses and the model fills without throwing; null input
	 * gives false.
	 */
	public static boolean parseArticleContent(String contentJson,
			ArticleContentModel model) {
		if (contentJson == null) {
			return false;
		}
		try {
			JSONObject paramObj = new JSONObject(contentJson);
			model.fillWithJSONObject(paramObj);
			return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		return false;
	}

}
