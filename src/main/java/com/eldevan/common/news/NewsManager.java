/*
 * Keeps an application-scoped context and exposes a list of ArticleModel items that starts empty.
 */
package com.eldevan.common.news;

import android.content.Context;

import com.eldevan.common.model.ArticleModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.client.HttpClient;

public class NewsManager {
	private HttpClient httpClient;
	Context mContext;
	
	private Timer timer = null;
	private TimerTask timerTask = null;
	private AtomicInteger atomicInteger = new AtomicInteger(0);
	private List<ArticleModel> mNewsList = new ArrayList<ArticleModel>();
	private final String TAG = "NewsMgr";
	int mViewsSize;
	private Thread mNetWorkThread = null;

	/**
	 * Falls back to the given context only when it has no application context.
	 */
	public NewsManager(Context context) {
		if (mContext == null) {
			Context ctx = context.getApplicationContext();
			if (ctx == null)
				mContext = context;
			else
				mContext = ctx;
		}
	}

	/**
	 * Returns the live list itself, so changes made through it show up here.
	 */
	public List<ArticleModel> getNewsList() {
		return mNewsList;
	}
}
