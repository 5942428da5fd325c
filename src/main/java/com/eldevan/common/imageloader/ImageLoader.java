/*
 * Loads images for views without blocking the caller. A hit in the shared soft-reference cache is
 * returned at once; otherwise one of three pooled threads decodes the image from the disk cache,
 * the network or a local path, and the result goes to the callback on the main thread. All state
 * is static, so every caller shares one cache, one pool and one context. Remote images are kept on
 * disk in the cache directory's images folder, each named by the MD5 of its url.
 */
package com.eldevan.common.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.eldevan.common.model.MD5Lock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 异步加载图片：先查内存缓存，再在后台线程读磁盘缓存或下载（本地路径直接读文件），
 * 加载完在主线程回调。
 */
public class ImageLoader {

	/**
	 * Applied separately to connecting and to each read.
	 */
	private static final int HTTP_REQUEST_TIMEOUT_MS = 10000;

	private static Context mContext;
	/**
	 * Soft references let the collector drop drawables when memory is short; an entry whose
	 * drawable was cleared counts as a miss and is loaded again.
	 */
	private static Map<String, SoftReference<Drawable>> mCache = new HashMap<String, SoftReference<Drawable>>();
	/**
	 * At most three images load at once; further requests wait in the pool's queue.
	 */
	private static ExecutorService mExecutor = Executors.newFixedThreadPool(3);
	private static Handler mHandler = new Handler(Looper.getMainLooper());

	public interface ImageCallback {
		public void imageLoaded(Drawable imageDrawable, ImageView imageView, String imageUrl);
	}

	public static void setAppContext(Context context) {
		mContext = context.getApplicationContext();
	}

	/**
	 * 已缓存时直接返回图片；否则返回null，加载结束后回调（失败时图片为null）
	 */
	public static Drawable loadDrawable(final String imageUrl, final ImageView imageView,
			final ImageCallback imageCallback) {
		if (imageUrl == null || imageUrl.length() == 0) {
			return null;
		}
		if (mContext == null) {
			// Without setAppContext, the first caller's ImageView supplies the context that
			// loadImage needs for the cache directory and the resources.
			mContext = imageView.getContext().getApplicationContext();
		}
		synchronized (mCache) {
			SoftReference<Drawable> softReference = mCache.get(imageUrl);
			if (softReference != null && softReference.get() != null) {
				return softReference.get();
			}
		}
		// Loads in progress are not tracked, so two calls for the same uncached url each start
		// their own load.
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final Drawable drawable = loadImage(imageUrl);
				// Failures are not cached, so the next call for that url tries again.
				if (drawable != null) {
					synchronized (mCache) {
						mCache.put(imageUrl, new SoftReference<Drawable>(drawable));
					}
				}
				// The callback always runs on the main thread, with a null drawable on failure, so
				// it can update views directly.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						imageCallback.imageLoaded(drawable, imageView, imageUrl);
					}
				});
			}
		});
		return null;
	}

	private static Drawable loadImage(String imageUrl) {
		Bitmap bitmap = null;
		if (imageUrl.startsWith("http://") || imageUrl.startsWith("https://")) {
			File cacheFile = new File(new File(mContext.getCacheDir(), "images"),
					MD5Lock.getMD5(imageUrl));
			// A cache file that exists but fails to decode falls through to a fresh download.
			if (cacheFile.exists()) {
				bitmap = BitmapFactory.decodeFile(cacheFile.getAbsolutePath());
			}
			if (bitmap == null) {
				byte[] data = download(imageUrl);
				if (data != null) {
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					// Saving only after a successful decode keeps responses that are not images
					// out of the disk cache.
					if (bitmap != null) {
						saveFile(cacheFile, data);
					}
				}
			}
		} else {
			// 本地文件
			bitmap = BitmapFactory.decodeFile(imageUrl);
		}
		if (bitmap == null) {
			return null;
		}
		return new BitmapDrawable(mContext.getResources(), bitmap);
	}

	private static byte[] download(String imageUrl) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(imageUrl).openConnection();
			conn.setConnectTimeout(HTTP_REQUEST_TIMEOUT_MS);
			conn.setReadTimeout(HTTP_REQUEST_TIMEOUT_MS);
			// Any status other than 200 counts as a failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream input = conn.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024 * 4];
			int length;
			while ((length = input.read(buffer)) != -1) {
				baos.write(buffer, 0, length);
			}
			input.close();
			return baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void saveFile(File file, byte[] data) {
		try {
			// Creates cacheDir/images on the first save; a failed write is only logged, and the
			// decoded image is still returned.
			file.getParentFile().mkdirs();
			FileOutputStream output = new FileOutputStream(file);
			output.write(data);
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
