/*
 * Wraps the article-audio request: it posts the aid form field to URL_GET_AUDIO through
 * HttpUtilities and parses the reply as JSON.
 */
package com.eldevan.fumubang.browser;

import android.content.Context;

import com.eldevan.common.network.HttpUtilities;
import com.eldevan.help.config.FumubangAPI;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 文章音频相关的网络请求
 */
public class HttpUtils {

	/**
	 * 查询文章 aid 的音频。服务器返回 {"result":"1","video":"音频在 URL_UPLOADS 下的路径"}，
	 * result 为 0 表示没有音频。请求或解析失败返回 null。不能在主线程调用。
	 */
	public static JSONObject getAudioRs(Context context, String aid) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("aid", aid));
		try {
			HttpUtilities httpUtilities = new HttpUtilities(context);
			String result = httpUtilities.getResultUsePost(list, FumubangAPI.URL_GET_AUDIO);
			// An empty or null reply and any network or JSON parse exception all end in null, so
			// callers cannot tell these cases apart.
			if (result != null && result.length() != 0) {
				return new JSONObject(result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
