/*
 * Routes taps on article images, reported from page JavaScript, to the native screen through the
 * Handler given to setHandler, which must be called before any tap because handler and ctx start
 * null. The tapped index picks a URL from ArticleDetailActivity.mArticleImageUrl, and the cache is
 * checked for a file named by that URL's MD5. A hit posts DETAIL_LOAD_IMAGE at once; a miss
 * downloads on a new thread when the network is connected and posts DETAIL_DOWNLOAD_IMAGE, and
 * otherwise posts DOWNLOAD_FAIL.
 */
package com.eldevan.newscenterlib.web;

import android.content.Context;
import android.os.Handler;
import android.webkit.JavascriptInterface;

import com.eldevan.common.news.browser.BaseActivity;
import com.eldevan.common.utils.FileUtils;
import com.eldevan.newscenterlib.ArticleDetailActivity;
import com.eldevan.newscenterlib.Config;
import com.eldevan.common.model.MD5Lock;
import com.eldevan.newscenterlib.network.DownloadManager;
import com.eldevan.newscenterlib.network.NetworkUtils;

public class ArticleJavaScript {
	private Handler handler;
	private Context ctx;

	public Handler getHandler() {
		return handler;
	}

	public void setHandler(Handler handler, Context c) {
		this.handler = handler;
		this.ctx = c;
	}

	/**
	 * 点击消息图片事件，加载图片
	 */
	@JavascriptInterface
	public void imageClick(String index) {
		// The index arrives from JavaScript as text, so a non-numeric string throws
		// NumberFormatException here.
		final int i = Integer.parseInt(index);
		final String url = ArticleDetailActivity.mArticleImageUrl
				.get(i);
		final String image = FileUtils.isExist(
				Config.CHANNELSCACHE_IMAGE, MD5Lock.getMD5(url));
		if (image == null) {
			if (NetworkUtils.isConnected(ctx)) {
				// 下载并展示图片
				new Thread(new Runnable() {

					@Override
					public void run() {
						DownloadManager.downImage(url,
								Config.CHANNELSCACHE_IMAGE);
						// Posted only after downImage returns; arg1 is the tapped index and obj is
						// the path built from the same MD5 name that the cache lookup uses.
						handler.obtainMessage(BaseActivity.DETAIL_DOWNLOAD_IMAGE,
								i, 0,
								Config.CHANNELSCACHE_IMAGE + "/"
										+ MD5Lock.getMD5(url))
								.sendToTarget();
					}
				}).start();
			} else {
				// 网络错误，请检查网络
				handler.obtainMessage(BaseActivity.DOWNLOAD_FAIL).sendToTarget();
			}
		} else {
			// Cache hit: message DETAIL_LOAD_IMAGE carries the index and existing path, whereas a
			// fresh download reports DETAIL_DOWNLOAD_IMAGE.
			handler.obtainMessage(BaseActivity.DETAIL_LOAD_IMAGE, i, 0,
					image).sendToTarget();
		}
	}
}
