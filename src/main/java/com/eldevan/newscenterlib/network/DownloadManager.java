/*
 * Fetches channel and article data over HTTP and parses the replies into shared BodyModel objects.
 * Results are reported to an Android Handler as messages, and the data is cached in files or
 * shared preferences. startDownload runs the work on a new thread: downStr or NewsUtils gets the
 * text, parseChannel or parseArticle fills the model and posts it, and writeToFile saves a copy on
 * yet another thread. All HTTP text requests share one lazily built HttpClient. Several helpers
 * parse comment and program lists, and they return empty lists when the input is bad.
 */
package com.eldevan.newscenterlib.network;

import android.content.Context;
import android.os.Handler;

import com.eldevan.common.model.ArticleModel;
import com.eldevan.common.model.BaseModel;
import com.eldevan.common.news.ApiConfig;
import com.eldevan.common.news.browser.BaseActivity;
import com.eldevan.common.utils.FileUtils;
import com.eldevan.common.utils.ResponseJson;
import com.eldevan.common.utils.StringUtils;
import com.eldevan.newscenterlib.Config;
import com.eldevan.common.model.MD5Lock;
import com.eldevan.newscenterlib.cache.NewsSharedPreference;
import com.eldevan.newscenterlib.model.ArticleContentModel;
import com.eldevan.newscenterlib.model.BodyModel;
import com.eldevan.newscenterlib.model.CNRProgramModel;
import com.eldevan.newscenterlib.model.CNRSchedulesModel;
import com.eldevan.newscenterlib.model.ChannelModel;
import com.eldevan.newscenterlib.model.CommentModel;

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
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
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
	/**
	 * The 10-second limit is used for the connect, socket-read and connection-pool waits of the
	 * shared client, and for the connect wait in downImage.
	 */
	private static int HTTP_REQUEST_TIMEOUT_MS = 10 * 1000;// 超时时间
	public static final int TYPE_CHANNEL = 0;
	public static final int TYPE_ACTICAL = 1;
	/**
	 * Created only once, by getHttpClient, under the class lock. Every downStr call reuses it.
	 */
	private static HttpClient httpClient = null;
	public static final String STATE = "1";
	/**
	 * 
	 * 描述：创建HttpClient连接对象
	 */
	private static synchronized HttpClient getHttpClient() {
		// Lazily builds one shared client, with a thread-safe connection manager.
		if (httpClient == null) {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams,
					HTTP_REQUEST_TIMEOUT_MS);
			HttpConnectionParams.setSoTimeout(httpParams,
					HTTP_REQUEST_TIMEOUT_MS);
			// This limit bounds how long execute waits for a free connection from the thread-safe
			// pool, separate from the connect and read timeouts.
			ConnManagerParams.setTimeout(httpParams, HTTP_REQUEST_TIMEOUT_MS);
			SchemeRegistry schemeRegistry = new SchemeRegistry();
			// Only http on port 80 and https on port 443 are registered, so a URL with any other
			// scheme fails in execute.
			schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
			httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(
					httpParams, schemeRegistry), httpParams);
		}
		return httpClient;
	}

	/**
	 * 描述：采用httpClient请求URL
	 */
	public static String downStr(String URL) {
		// Stays null for any non-200 status, I/O failure or protocol error, so callers must check
		// for null.
		String str = null;

		HttpGet localHttpGet = new HttpGet(URL);
		localHttpGet.addHeader("Accept-Charset", "ISO-8859-1,utf-8;q=0.7,*;q=0.3");
		localHttpGet.addHeader("Content-Type",
				"text/json; charset=utf-8");
		// Reassigns the static field to the same shared instance that getHttpClient returns.
		httpClient = getHttpClient();
		try {
			HttpResponse localHttpResponse = httpClient.execute(localHttpGet);
			if (localHttpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity localHttpEntity = localHttpResponse.getEntity();

				// The body is always treated as gzip. A body that is not gzip makes this
				// constructor throw an IOException, which the catch below turns into a null
				// result.
				GZIPInputStream gis = new GZIPInputStream(
						localHttpEntity.getContent());

				// No charset is given, so the platform default charset decodes the bytes.
				InputStreamReader isr = new InputStreamReader(gis);
				BufferedReader br = new BufferedReader(isr);
				String temp;
				StringBuffer sb = new StringBuffer();
				// readLine drops line breaks, so a multi-line body becomes one line. For example,
				// "[1,\n2]" becomes "[1,2]", which is harmless for JSON.
				while ((temp = br.readLine()) != null) {
					sb.append(temp);
				}
				gis.close();
				isr.close();
				br.close();
				str = sb.toString();
			} else if (localHttpResponse.getEntity() != null) {
				// Consuming the unused body lets the pooled connection be reused.
				localHttpResponse.getEntity().consumeContent();
			}
		} catch (ClientProtocolException localClientProtocolException) {
			// Aborting releases the connection back to the manager after a failed request.
			localHttpGet.abort();
			localClientProtocolException.printStackTrace();
		} catch (IOException localIOException) {
			localHttpGet.abort();
			localIOException.printStackTrace();
		}
		return str;
	}

	/**
	 * 描述：此方法适用于下载Logo 图片的时候，第一个参数是所下载图片的网络地址，第二个参数是要下载的本地地址：例如 Config.CHANNELSCACHE_IMAGE ，
	 */
	public static String downImage(String urlStr,String path) { 
		HttpURLConnection conn;
		try {
			URL url = new URL(urlStr);
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(HTTP_REQUEST_TIMEOUT_MS);
			// getResponseCode sends the request. Any status other than 200 falls through to return
			// null.
			if (conn.getResponseCode() == HttpStatus.SC_OK) {
				InputStream inputStream = conn.getInputStream();
				// The file name is the MD5 of the full URL, so the same URL always maps to the
				// same file and a repeat download overwrites it. The directory must already exist,
				// or FileOutputStream throws and null is returned.
				String pathStr=path+File.separator+MD5Lock.getMD5(urlStr);
				File file = new File(pathStr);
				FileOutputStream fileOutputStream = new FileOutputStream(file);
				byte[] buffer = new byte[1024*4];
				int len = 0;
				while ((len = inputStream.read(buffer)) != -1) {
					fileOutputStream.write(buffer, 0, len);
				}
				inputStream.close();
				fileOutputStream.flush();
				fileOutputStream.close();
				return pathStr;
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * 
	 * 描述：启动下载频道数据的线程
	 */
	public void startDownload(final Context context,final String URL, final String channelID,
			final Handler handler,final BaseModel model, final Class<?> cls,final String isThirdChannel,final String articleId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The branch is chosen by class identity. A class other than ChannelModel or
				// ArticleModel does nothing and sends no message.
				if (ChannelModel.class == cls) {
					String result = downStr(URL);
					// Parse and write happen after the download; a null result from downStr skips
					// both calls.
					if (result != null) {
						parseChannel(result, model, handler);
						writeToFile(result, URL);
					}
				} else if (ArticleModel.class == cls) {
					// A failed or empty article reply is reported to the handler as message
					// DOWNLOAD_FAIL.
					ResponseJson resposeJson = NewsUtils.getArticleList(context,"388", channelID,isThirdChannel,articleId,-1,null);
					// Success needs a non-null reply, head.result equal to 1 and a non-null body.
					// The body's string form is then parsed as a JSON array and cached, because
					// write is true.
					if(resposeJson != null && resposeJson.head.result == 1 && resposeJson.body != null){
						parseArticle(resposeJson.body.toString(), model, handler, channelID,true);
					}else{
						handler.sendEmptyMessage(BaseActivity.DOWNLOAD_FAIL);
					}
				}

			}
		}).start();
	}

	/**
	 * 描述：将此链接的请求数据写入文件
	 */
	public static synchronized void writeToFile(final String dataStr, final String path) {
		// Returns at once; the write runs on a new thread. The lock covers only starting that
		// thread, so writes to the same path can overlap, and callers learn nothing of failures.
		// getBytes uses the platform default charset.
		try {
			new Thread(new Runnable() {
				@Override
				public void run() {
					FileOutputStream fileOutputStream = null;
					try {
						fileOutputStream = new FileOutputStream(path);
						fileOutputStream.write(dataStr.getBytes());
						fileOutputStream.flush();
						fileOutputStream.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (fileOutputStream != null) {
							try {
								fileOutputStream.flush();
								fileOutputStream.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}).start();
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * 
	 * 描述：解析频道数据
	 */
	public synchronized void parseAllChannels(String result, BaseModel model, Handler handler,boolean needWrite) {
		try {
			JSONArray array = new JSONArray(result);
			// The channels are read back later through bodyModel.getMap(), not from toMap's return
			// value. The model must be a BodyModel, or the cast throws a ClassCastException, which
			// only the JSONException catch does not cover.
			model.toMap(array);
			BodyModel bodyModel = (BodyModel) model;
			// With needWrite false, the channel directories are created and the model is posted as
			// DOWNLOAD_CHANNELJSON. With needWrite true, the map is re-serialized into
			// CHANNEL_PATH/newAllChannel and no message is sent.
			if(!needWrite){
				// 创建频道缓存目录
				createDirByID(bodyModel.getMap());
				// 通知主线程
				handler.obtainMessage(BaseActivity.DOWNLOAD_CHANNELJSON,model).sendToTarget();
			}else{
				String datas=StringUtils.channelListToJson(bodyModel.getMap());
				FileUtils.createDirectory(Config.CHANNEL_PATH);
				String path = Config.CHANNEL_PATH +"/newAllChannel";
				writeToFile(datas,path);
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 
	 * 描述：解析频道数据
	 */
	public void parseChannel(String result, BaseModel model, Handler handler) {
		// Always takes the notify path: directories are created and a message is posted, but
		// nothing is written here.
		parseAllChannels(result,model,handler,false);
	}

	/**
	 * 描述：创建频道列表数据目录
	 */
	public static void createDirByID(Map<String, BaseModel> map) {
		// For ids "1" and "2", this creates CHANNELSCACHE_CONTENT/1, CHANNELSDATA/1,
		// CHANNELSCACHE_CONTENT/2 and CHANNELSDATA/2. The shared image directory is created on
		// every pass. An empty map creates no directories at all, including the image directory.
		Iterator<String> it = map.keySet().iterator();
		while (it.hasNext()) {
			String id = it.next();
			FileUtils.createDirectory(Config.CHANNELSCACHE_CONTENT+"/"+id);
			FileUtils.createDirectory(Config.CHANNELSCACHE_IMAGE);
			FileUtils.createDirectory(Config.CHANNELSDATA+"/"+id);
		}
	}

	/**
	 * 
	 * 描述：解析某个消息下的文章列表
	 */
	public synchronized static void parseArticle(String result, BaseModel model, Handler handler, String id,boolean write) {
		// A null result does nothing: no message is sent and nothing is written.
		if (result != null) {
			try {
				JSONArray array = new JSONArray(result);
				BodyModel bodyModel = (BodyModel) model;
				// Clearing first makes the new array replace the previous list rather than append
				// to it.
				bodyModel.getList().clear();
				bodyModel.fillWithJSONArray(array, ArticleModel.class);
				if (handler != null) {
					// The handler receives the same model instance that later calls clear and
					// refill, so it sees those later changes.
					handler.obtainMessage(BaseActivity.DOWNLOAD_ARTICLEJSON,model).sendToTarget();
				}
				if (write) {
					String str=StringUtils.articleListToJson(bodyModel.getList());
					// Every channel's cache file has the same name, the MD5 of GETARTICLE_LIST;
					// only the per-channel directory tells them apart.
					String path = Config.CHANNELSDATA+"/"+id+"/"+MD5Lock.getMD5(ApiConfig.GETARTICLE_LIST);
					writeToFile(str,path);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

    /**
     *
     * 已读后再次加载的文章列表
     */
    public synchronized static void parseNewsList(Context context,String result, BaseModel model, Handler handler, String id,boolean write) {
        if (result != null) {
            try {
                JSONArray array = new JSONArray(result);
                BodyModel bodyModel = (BodyModel) model;
                bodyModel.getList().clear();
                bodyModel.fillWithJSONArray(array, ArticleModel.class);
                // For id "10000", only articles for which FileUtils.isExist returns null on their
                // content-cache entry are kept. For example, of 5 articles with 2 matches, the
                // list becomes those 2. With 0 or 5 matches, all 5 stay.
                if("10000".equals(id)){
                    ArrayList<BaseModel> alist = new ArrayList<>();
                    for (BaseModel one : bodyModel.getList()) {
                        ArticleModel article = (ArticleModel) one;
                        if(FileUtils.isExist(Config.CHANNELSCACHE_CONTENT+ "/" + article.getChannelId(), MD5Lock.getMD5(article.getId())) == null){
                            alist.add(one);
                        }
                    }
                    if(alist.size() != 0 && bodyModel.getList().size() != alist.size()){
                        try {
                            // The filtered list is turned back into JSON and refilled, so the
                            // model rebuilds its entries through fillWithJSONArray as usual.
                            JSONArray uncachedArray= new JSONArray(StringUtils.articleListToJson(alist));
                            bodyModel.getList().clear();
                            bodyModel.fillWithJSONArray(uncachedArray, ArticleModel.class);
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                if (handler != null) {
                    handler.obtainMessage(BaseActivity.DOWNLOAD_ARTICLEJSON,model).sendToTarget();
                }
                if (write) {
                    NewsSharedPreference shared = NewsSharedPreference.getInstance(context);
                    // The raw server result is stored under the id, not the filtered list.
                    shared.saveNewsList(id, result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
	/**
	 * 
	 * 描述：查找这个当前文章之上所读过的文章并删除
	 */
	public static void deleteCache(List<BaseModel> list,String currentID) {
		// Deletes the cached content file and logo image of every article after the one whose id
		// equals currentID. For example, with [A, B, C] and currentID B, only C's files are
		// deleted. isFind is set after the delete check, so the matching article keeps its files.
		// If no id matches, nothing is deleted. Each item must be an ArticleModel.
		if(list == null || currentID == null){
			return;
		}
		int count = list.size();
		boolean isFind = false;
		for (int i = 0; i <count; i++) {
			ArticleModel model = (ArticleModel) list.get(i);
			if(isFind){
				FileUtils.deleteFile(Config.CHANNELSCACHE_CONTENT+ "/" + model.getChannelId()+"/"+MD5Lock.getMD5(model.getId()));
				// The image cache name is the MD5 of a fixed upload URL prefix plus the logo
				// value, which must match how the logo was saved.
				FileUtils.deleteFile(Config.CHANNELSCACHE_IMAGE +"/"+MD5Lock.getMD5("http://uploads.example/public/Uploads/"+model.getArticleLogo()));
			}
			if(currentID.equals(model.getId())){
				isFind = true;
			}
		}
		
	}

	/**
	 * 
	 * 描述：解析某个具体文章
	 */
	public static boolean parseArticleContent(String result, ArticleContentModel model) {
		// Returns true only when the result parses as a JSON object and fillWithJSONObject does
		// not throw.
		if (result != null) {
			try {
				JSONObject obj = new JSONObject(result);
				model.fillWithJSONObject(obj);
				return true;
			} catch (JSONException e) {
				e.printStackTrace();
			}catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}
	/**
	 * 描述： 评论
	 */
	public static synchronized List<CommentModel> parseCommentsList(String result) {
		// Returns an empty list for null or bad JSON. If an exception occurs partway through, the
		// items added before it stay in the list.
		List<CommentModel> list=new ArrayList<CommentModel>();
		if (result != null) {
			try {
				JSONArray array = new JSONArray(result);
				int count =array.length();
				for (int i = 0; i < count; i++) {
					CommentModel one = new CommentModel();
					one.fillWithJSONObject(array.optJSONObject(i));
					list.add(one);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public static synchronized List<CNRSchedulesModel> getSchedulesList(String result) {
		// Parsing takes two steps: take the "programs" value from the outer object, then parse
		// that value as an array. If the outer object fails to parse, programs stays null. A null,
		// missing or invalid value makes the second step throw, which is caught, so an empty list
		// is returned.
		String programs = null;
		List<CNRSchedulesModel> list=new ArrayList<CNRSchedulesModel>();
		if (result != null) {
			try {
				JSONObject obj=new JSONObject(result);
				programs = obj.optString("programs");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		if (result != null) {
			try {
				JSONArray array = new JSONArray(programs);
				int count =array.length();
				for (int i = 0; i < count; i++) {
					CNRSchedulesModel one = new CNRSchedulesModel();
					one.fillWithJSONObject(array.optJSONObject(i));
					list.add(one);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

	public static synchronized List<CNRProgramModel> getProgramsList(String result) {
		// Follows the same two-step parse of the "programs" key as getSchedulesList, but builds
		// CNRProgramModel items. Any failure leaves the list empty or holding only the items
		// parsed so far.
		String programs = null;
		List<CNRProgramModel> list=new ArrayList<CNRProgramModel>();
		if (result != null) {
			try {
				JSONObject obj=new JSONObject(result);
				programs = obj.optString("programs");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
		if (result != null) {
			try {
				JSONArray array = new JSONArray(programs);
				int count =array.length();
				for (int i = 0; i < count; i++) {
					CNRProgramModel one = new CNRProgramModel();
					one.fillWithJSONObject(array.optJSONObject(i));
					list.add(one);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return list;
	}

}
