/*
 * Loads a Drawable for an image URL from one of three sources: an in-memory map of soft references
 * keyed by URL, a file on external storage named by MD5Lock.getMD5 of the URL under PATH_PREFIX,
 * or an HTTP GET. Both loadDrawable overloads return a cached drawable at once; otherwise they
 * return null and start a thread that runs parseFile or accessNet. Either path puts the result in
 * mCache and sends the given Handler a message whose obj is the URL. setContext must be called
 * before any download, and setSelectMode chooses the directory, since both write static state
 * every thread reads.
 */
package com.eldevan.common.imageloader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.eldevan.common.model.Config;
import com.eldevan.common.model.MD5Lock;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class NewsImageLoader {

	/**
	 * Applied only as the connect timeout in accessNet; no read timeout is set, so a stalled body
	 * read can block its worker thread.
	 */
	private static int HTTP_REQUEST_TIMEOUT_MS = 10000;

	private static Context mContext;
	/**
	 * Synchronized because worker threads write it while callers read it; soft references let the
	 * collector drop drawables, after which get() returns null and the image is loaded again.
	 */
	private static Map<String, SoftReference<Drawable>> mCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());
	/**
	 * Fixed once, from the mount state at class load; when false the disk copy is never read.
	 */
	private static boolean SDCARD_EXIST;
	
	private static String PATH_PREFIX;
	
	public static final int CHANNEL = 0;
	public static final int ARTICLE = 1;
	
	public static void setContext(Context context) {
		mContext = context;
	}
	
	/**
	 * Values other than CHANNEL or ARTICLE leave PATH_PREFIX unchanged; because it is static and
	 * read when a worker runs, a later call also redirects loads already started.
	 */
	public static void setSelectMode(int select_mode) {
		
		switch(select_mode) {
		case CHANNEL:
			PATH_PREFIX = Config.CHANNELSICON;
			break;
		case ARTICLE:
			PATH_PREFIX = Config.CHANNELSCACHE_IMAGE;
			break;
		}
	}

	static {
		// Only the CHANNEL directory is created here.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			SDCARD_EXIST = true;
			new File(Config.CHANNELSICON).mkdirs();
		} else {
			SDCARD_EXIST = false;
		}
	}

	/**
	 * Invoked on the Handler's thread, and only when the view's tag still equals the position it
	 * was loaded for.
	 */
	public interface ImageCallback {
		public void loadDrawable(final ImageView imageview,
				final String imageUrl, final Drawable drawable, int position);
    }
	
	
	/**
	 * The caller's Handler gets what=0 with the URL as obj and must fetch the drawable from the
	 * cache itself.
	 */
	public static Drawable loadDrawable(final String imageUrl, final Handler mHandler) {
		Drawable drawable = null;
		if (imageUrl == null || imageUrl.length() == 0) { 
            return null; 
        }
		
		// An entry whose referent was cleared falls through to a fresh load; the stale entry stays
		// until it is overwritten.
		if (mCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = mCache.get(imageUrl);
			drawable = softReference.get();
			if (drawable != null) {
				return drawable;
			}
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				String path = PATH_PREFIX + File.separator + MD5Lock.getMD5(imageUrl);
				
				if (SDCARD_EXIST && new File(path).exists()) {
					
					parseFile(path, imageUrl, mHandler);
					
				} else {
					
					accessNet(imageUrl, mHandler, path);
				}
			}
		}).start();
		return drawable;
	}
	
	

	@SuppressWarnings("deprecation")
	@SuppressLint("HandlerLeak")
	public static Drawable loadDrawable(final ImageView imageview,
			final String imageUrl, final ImageCallback imageCallback,
			final int position) {
		Drawable drawable = null;
		if (imageUrl == null || imageUrl.length() == 0) {
			return null;
		}

		if (mCache.containsKey(imageUrl)) {
			SoftReference<Drawable> softReference = mCache.get(imageUrl);
			drawable = softReference.get();
			if (drawable != null) {
				return drawable;
			}
		}
		// A later call for the same view with another position overwrites the tag, e.g. a view
		// tagged 3 then reused for 7 ignores the message for 3 because getTag() is now 7.
		imageview.setTag(position);

		// The no-argument Handler binds to the calling thread's Looper, so this overload must run
		// on a thread that has one.
		final Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);

				if (imageview.getTag().equals(position)) {
					// Re-reads the cache by the URL in the message; if the drawable was collected
					// in between, no callback is made.
					SoftReference<Drawable> menuIcon = mCache
							.get((String) msg.obj);
					if (menuIcon != null) {
						Drawable drawable = menuIcon.get();
						if (drawable != null) {
							imageCallback.loadDrawable(imageview, imageUrl,
									drawable, position);
						}
					}
				}
			}
		};
		new Thread(new Runnable() {
			@Override
			public void run() {

				String path = PATH_PREFIX + File.separator + MD5Lock.getMD5(imageUrl);
				if (SDCARD_EXIST && new File(path).exists()) {
					parseFile(path, imageUrl, handler);
				}  else {
					accessNet(imageUrl, handler, path);
				}
			}
		}).start();

		return drawable;
	}

	/**
	 * Buffers the whole body in memory and decodes it; only on a successful decode does it cache,
	 * notify and write the file, so a non-200 status or undecodable data sends no message.
	 * Exceptions are printed and swallowed.
	 */
	public static void accessNet(final String imageUrl, final Handler handler, String path) {
		try {
			URL url = new URL(imageUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(HTTP_REQUEST_TIMEOUT_MS);
			conn.setRequestMethod("GET");
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream input = conn.getInputStream();
				ByteArrayOutputStream baso = new ByteArrayOutputStream();  
				byte []bt = new byte[1024 * 4];  
				while(true)  
				{  
				    int readLength = input.read(bt);  
				    if(readLength == -1)  
				        break;  
				    baso.write(bt,0,readLength);  
				}
				byte[] data = baso.toByteArray();
				int length = data.length;
				
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, length); 
				if (bitmap != null) {
					// Needs setContext beforehand; a null context throws here and the catch below
					// swallows it, so no message is sent.
					Drawable drawable = new BitmapDrawable(mContext.getResources(), bitmap);

					mCache.put(imageUrl, new SoftReference<Drawable>(drawable));  
					// Sent before the disk write, so the caller gets the image even if writing the
					// file then fails.
					handler.obtainMessage(0, imageUrl).sendToTarget();

					input = conn.getInputStream();
					// Writes the downloaded bytes as received, not a re-encoded bitmap.
					FileOutputStream fileOutput = new FileOutputStream(path);
					fileOutput.write(data, 0, length);
					
					if (input != null) {
						input.close();
					}
					if (fileOutput != null) {
						fileOutput.flush();
						fileOutput.close();
					}
					if(baso != null) {
						baso.flush();
						baso.close();
					}
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * An existing file that cannot be decoded falls back to the network, which rewrites the same
	 * path; a missing file only prints the exception.
	 */
	public static void parseFile(String path, final String imageUrl, final Handler handler) {
		try {
			File file = new File(path);
			InputStream is = new FileInputStream(file);
			Drawable drawable = Drawable.createFromStream(is, "src");
			if (drawable != null) {
				mCache.put(imageUrl, new SoftReference<Drawable>(drawable));
				handler.obtainMessage(0, imageUrl).sendToTarget();
			} else {
				accessNet(imageUrl, handler, path);
			}
			if (is != null) {
				is.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
