/*
 * Helpers for loading, saving and displaying images. Local bitmaps move between app-private
 * storage (SaveBitmapToData, GetBitmapFromData) and an external-storage head-portrait folder
 * (saveFile, GetBitmapFromSdCard). When a file is missing, the read methods fall back to the
 * bg_default_pic resource. Picture names are turned into full URIs by getPicUrlConfig and handed
 * to one Universal Image Loader instance. getJpgImageLoader creates that instance on first use,
 * together with three static option sets that the display methods read, and onLowMemory clears its
 * memory cache once it exists.
 */
package com.eldevan.common.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.widget.ImageView;

import com.eldevan.common.R;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtil {
	public static String SMS_REG_GET_CODE = "Mobile/Account/mobileBind"; // 获取验证码
	public static String SMS_REG_BIND_ACCOUNT = "Mobile/Account/verifyCodeBind"; // 绑定账号
	public static String SMS_REG_RESET_PWD = "Mobile/Account/verifyCodeRePwd"; // 重置密码
	public static String SMS_REG_VERIFY_CODE = "Mobile/Account/verifyCodeReg"; // 验证码注册

	public static String GIFT_MALL_PICTURE_PATH = "http://www.mall-pictures.example/"; // 商城图片
	public static String GIFT_PICTURE_PATH = "http://backstage.gift-pictures.example/Public/Uploads/"; // 礼物图片
	/**
	 * getPicUrlConfig falls back to this gift-server prefix for any severType other than
	 * FROM_FUMUJIE_SEVER or FROM_SDCARD.
	 */
	public static final int FROM_LIWUBAO_SEVER = 0; // 礼物来自 礼物服务器
	public static final int FROM_FUMUJIE_SEVER = 1; // 礼物来自 商城服务器
	public static final int FROM_SDCARD = 2; // 礼物来自 SdCard
	public static String getMallPictureUrl(String picture) {
		return GIFT_MALL_PICTURE_PATH + picture;
	}
	public static String getGiftPictureUrl(String picture) {
		return GIFT_PICTURE_PATH + picture;
	}
	public static String getHeadPortraitUrl(String picture) {
		return ImageDownloader.Scheme.FILE.wrap(LIWUBAO_CACHE_HEAD_PORTRAIT_PATH + File.separator
				+ picture);
	}

	// ----文件夹相关---- start
	public static String RUYIUI = "ruyiui";
	public static String CACHE = "cache";
	public static String HEAD_PORTRAIT = "HeadPortrait";
	public static final String RUYIUI_PATH = Environment
			.getExternalStorageDirectory() + File.separator + RUYIUI
			+ File.separator;
	public static final String LELE_PATH = RUYIUI_PATH + File.separator;
	public static final String LELE_CATCH = LELE_PATH + CACHE + File.separator;
	/**
	 * Kept relative, because getJpgImageLoader passes it to StorageUtils.getOwnCacheDirectory,
	 * which resolves it to the directory used for the loader's disk cache.
	 */
	public static final String LIWUBAO_CACHE_PATH = RUYIUI + File.separator
			+ CACHE;
	/**
	 * Absolute folder shared by saveFile, GetBitmapFromSdCard and getHeadPortraitUrl for head
	 * portraits.
	 */
	public static final String LIWUBAO_CACHE_HEAD_PORTRAIT_PATH = LELE_PATH
			+ HEAD_PORTRAIT;
	public static final String SD_LIWUBAO_CACHE_PATH = Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ LIWUBAO_CACHE_PATH;

	// ----文件夹相关---- end

	// ----本地图片处理---- start
	public enum Extension {
		png, jpeg
	};

	public static String EXTENSION_JPEG = ".jpeg";

	/**
	 * 将Bitmap 图片保存到手机内置存储空间
	 * 
	 * @param bmpToSave
	 *            图片
	 * @param FileNameWithoutExtension
	 *            目标文件名字-不带扩展名
	 * @param ext
	 *            扩展名
	 * @param Quality
	 */
	public static boolean SaveBitmapToData(Context act, Bitmap bmpToSave,
			String FileNameWithoutExtension, Extension ext, int Quality) {
		FileOutputStream fos;
		try {
			// Quality is clamped into 1..100 before compressing, so 150 becomes 100 and 0 becomes
			// 1; Bitmap.compress ignores it for PNG.
			if (Quality > 100)
				Quality = 100;
			else if (Quality < 1)
				Quality = 1;
			// openFileOutput writes into the app's private files directory, the same place
			// getDataPath points to; for example, "avatar" with Extension.png is stored as
			// avatar.png.
			fos = act.openFileOutput(
					FileNameWithoutExtension + "." + ext.toString(),
					Context.MODE_PRIVATE);
			if (ext == Extension.png)
				bmpToSave.compress(Bitmap.CompressFormat.PNG, Quality, fos);
			else if (ext == Extension.jpeg)
				bmpToSave.compress(Bitmap.CompressFormat.JPEG, Quality, fos);
			fos.flush();
			fos.close();
			return true;
		} catch (Exception e) {
			// Any failure, including a null bitmap or context, ends up here and is reported to the
			// caller as false.
			if (e.getMessage() != null) {
				Log.w("huanfu", e.getMessage());
			} else {
				e.printStackTrace();
			}
			return false;
		}
	}

	/**
	 * 从SdCard 中获取图片
	 * 
	 * @param act
	 * @param FileName
	 *            保存到SDCard的文件名称
	 * @return
	 */
	public static Bitmap GetBitmapFromSdCard(Context act, String FileName) {
		Bitmap bmpRet = null;
		try {
			File file = new File(LIWUBAO_CACHE_HEAD_PORTRAIT_PATH
					+ File.separator + FileName);
			// A missing file falls back to the default picture, decoded through createRsToBitmap
			// and therefore scaled down.
			if (!file.exists()) {
				bmpRet = createRsToBitmap(act, R.drawable.bg_default_pic);
			} else {
				FileInputStream fis = new FileInputStream(file);
				BufferedInputStream bis = new BufferedInputStream(fis);
				bmpRet = BitmapFactory.decodeStream(bis);
				bis.close();
				fis.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.e("com.eldevan.lele", "----GetBitmapFromSdCard---e=" + e);
			// Opening can still fail after the exists check, and the same downsampled default is
			// returned then.
			bmpRet = createRsToBitmap(act, R.drawable.bg_default_pic);
		} catch (IOException e) {
			// Only closing the streams can throw here, so the bitmap already decoded is still
			// returned.
			Log.e("com.eldevan.lele", "----GetBitmapFromSdCard---e=" + e);
			e.printStackTrace();
		}
		return bmpRet;
	}
	/**
	 * 默认图片来源
	 * 
	 * @param context
	 * @param rsId
	 * @return
	 */
	public static Bitmap createRsToBitmap(Context context, int rsId) {
		InputStream is = context.getResources().openRawResource(rsId);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes pixels rather than just bounds; inSampleSize 10 shrinks each side to about a
		// tenth, and the decoder may round the factor down to a power of two (8).
		options.inJustDecodeBounds = false;
		options.inSampleSize = 10;
		Bitmap btp = BitmapFactory.decodeStream(is, null, options);

		return btp;
	}
	/**
	 * 默认图片来源
	 * 
	 * @param context
	 * @param rsId
	 * @return
	 */
	public static Drawable createRsToDrawable(Context context, int rsId) {
		Drawable drawable = new BitmapDrawable(createRsToBitmap(context, rsId));
		return drawable;
	}


	/**
	 * 返回 文件在data中的绝对路径
	 * 
	 * @param context
	 * @param fileName
	 * @return
	 */
	public static String getDataPath(Context context, String fileName) {
		// Mirrors where openFileOutput and openFileInput place files; fileName must include the
		// extension, e.g. avatar.png.
		return context.getFilesDir().getAbsolutePath() + "/" + fileName;
	}

	/**
	 * 从data中 获取图片
	 * 
	 * @param act
	 * @param FileName
	 * @return
	 */
	public static Bitmap GetBitmapFromData(Context act, String FileName) {
		Bitmap bmpRet = null;
		FileInputStream fis;
		try {
			File file = new File(getDataPath(act, FileName));
			// Unlike GetBitmapFromSdCard, this fallback decodes the default picture at full size.
			if (!file.exists()) {
				bmpRet = BitmapFactory.decodeResource(act.getResources(),
						R.drawable.bg_default_pic);
			} else {
				// openFileInput takes the bare name and resolves it in the same private directory
				// that getDataPath checked.
				fis = act.openFileInput(FileName);
				BufferedInputStream bis = new BufferedInputStream(fis);
				bmpRet = BitmapFactory.decodeStream(bis);
				bis.close();
				fis.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			bmpRet = BitmapFactory.decodeResource(act.getResources(),
					R.drawable.bg_default_pic);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bmpRet;
	}

	/**
	 * 根据url 下载图片, 失败时返回 null
	 * 
	 * @param imageUri
	 * @return
	 */
	public static Bitmap getThridIconLogin(String imageUri) {
		Bitmap bmp = null;
		try {
			// Downloads synchronously on the calling thread, which Android forbids on the main
			// thread. A malformed URL or any I/O error is an IOException, so the result is null.
			// decodeStream also yields null for undecodable data.
			URL myFileUrl = new URL(imageUri);
			HttpURLConnection conn = (HttpURLConnection) myFileUrl
					.openConnection();
			conn.setDoInput(true);
			conn.connect();
			InputStream is = conn.getInputStream();
			bmp = BitmapFactory.decodeStream(is);
			is.close();

			Log.v("test", "image download finished." + imageUri);
		} catch (IOException e) {
			e.printStackTrace();
			Log.v("test", "getbitmap bmp fail---");
		}
		return bmp;
	}

	/**
	 * 保存文件
	 * 
	 * @param bm
	 * @param fileNa
	 */
	public static void saveFile(Bitmap bm, String fileNa) {
		try {
			// Writes into the folder GetBitmapFromSdCard reads, replacing any file of the same
			// name.
			String path = LIWUBAO_CACHE_HEAD_PORTRAIT_PATH;
			File file = new File(path + File.separator + fileNa);
			boolean sdCardExist = Environment.getExternalStorageState().equals(
					android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
			// Folders are created only when external storage is mounted. Otherwise the
			// FileOutputStream below is still attempted, and any exception is swallowed by the
			// empty catch, so the caller gets no result either way.
			if (sdCardExist) {
				File folder = new File(path);// LIWUBAO_CACHE_HEAD_PORTRAIT_PATH
				File ad = new File(path);
				// mkdirs also creates the ruyiui parent folder when it does not already exist.
				if (!folder.exists()) {
					folder.mkdirs();
				} else if (!ad.exists()) {
					ad.mkdir();
				}
				if (file.exists()) {
					file.delete();
				}
				file.createNewFile();
			}
			BufferedOutputStream bos = new BufferedOutputStream(
					new FileOutputStream(file));
			// Always stored as PNG at quality 100, whatever extension the file name has.
			bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
			bos.flush();
			bos.close();
		} catch (Exception e) {

		}
	}



	public static void getBitMapFromSdCard(Context context,
			ImageView imageView, String picUrl, int severType) {
		// Null or empty URLs are ignored and leave the ImageView unchanged.
		if (picUrl != null && picUrl.length() > 0) {
			// getJpgImageLoader is evaluated before the mHeadPortraitOptions argument is read, so
			// the options exist even on the first call; those options skip both caches, so each
			// display decodes the source again.
			getJpgImageLoader(context).displayImage(
					getPicUrlConfig(severType, picUrl), imageView,
					mHeadPortraitOptions);
		}
	}

	/**
	 * 动态 请求礼物图片
	 * @param context
	 * @param imageView
	 * @param picUrl 图片地址
	 * @param position
	 * @param defaultResource
	 * @param severType 图片来源
	 */
	public static void setGiftBackground(Context context, ImageView imageView,
			String picUrl, int position, int defaultResource, int severType) {
		// Resolves the picture name through getPicUrlConfig, then displays it with options that
		// cache in memory and on disk.
		getImageDrawable(context, null, imageView,
				getPicUrlConfig(severType, picUrl));
	}
	/**
	 * 动态 请求礼物图片
	 * @param context
	 * @param imageView
	 * @param picUrl 图片地址
	 * @param position
	 * @param defaultResource
	 * @param severType 图片来源
	 */
	public static void setGiftBackground8888(Context context, ImageView imageView,
			String picUrl, int position, int defaultResource, int severType) {
		// Same path as setGiftBackground, but mDisplayOptions8888 keeps images out of the memory
		// cache and caches them only on disk.
		getImageDrawable8888(context, null, imageView,
				getPicUrlConfig(severType, picUrl));
	}

	/**
	 * 根据url类型 进行图片地址 配置
	 * @param severType
	 * @param picUrl
	 * @return
	 */
	private static String getPicUrlConfig(int severType, String picUrl) {
		// Null, empty or the literal text "null" are returned unchanged. Example:
		// FROM_FUMUJIE_SEVER with "a.jpg" gives GIFT_MALL_PICTURE_PATH followed by a.jpg.
		if (picUrl != null && picUrl.length() > 0 && !picUrl.equals("null")) {
			if (severType == FROM_FUMUJIE_SEVER) { // 图片来源 商城服务器
				picUrl = getMallPictureUrl(picUrl);
			} else if(severType == FROM_SDCARD){ // 本地图片 
				picUrl = getHeadPortraitUrl(picUrl);
			}else { // 礼物服务器
				picUrl = getGiftPictureUrl(picUrl);
			}
		}
		return picUrl;
	}
	/**
	 * 以UIL 的方式异步方式 获取网络图片
	 * 
	 * @param imageView
	 * @param imagePath
	 */
	public static Drawable getImageDrawable(Context context, Handler handler,
			final ImageView imageView, final String imagePath) {
		// A null path skips loading, so the view keeps its current image; the method always
		// returns null, because the image is delivered asynchronously into imageView.
		if (imagePath != null) {
			getJpgImageLoader(context).displayImage(imagePath, imageView,
					mDisplayOptions);
		}
		return null;
	}
	/**
	 * 以UIL 的方式异步方式 获取网络图片
	 * 使用ARGB_8888 动态请求图片
	 * @param imageView
	 * @param imagePath
	 */
	public static Drawable getImageDrawable8888(Context context, Handler handler,
			final ImageView imageView, final String imagePath) {
		// Same null handling and null return as getImageDrawable.
		if (imagePath != null) {
			getJpgImageLoader(context).displayImage(imagePath, imageView,
					mDisplayOptions8888);
		}
		return null;
	}

	/**
	 * Set once by getJpgImageLoader and shared by every display call and by onLowMemory.
	 */
	private static ImageLoader mImageLoader = null;
	/**
	 * These option sets are filled right after the loader is initialised and then passed to
	 * displayImage on each call.
	 */
	private static DisplayImageOptions mDisplayOptions = null;
	private static DisplayImageOptions mDisplayOptions8888 = null;
	private static DisplayImageOptions mHeadPortraitOptions = null;

	private static ImageLoader getJpgImageLoader(Context context) {
		// Only the first call configures the singleton; later calls reuse it whatever context they
		// pass.
		if (mImageLoader == null) {
			// maxMemory is in KB, and cacheSize is a tenth of the heap converted to bytes, the unit
			// LruMemoryCache expects. For example, a 64 MB heap gives 65536 KB, which makes
			// cacheSize 6553 KB.
			int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
			int cacheSize = maxMemory / 10 * 1024;
			Log.d("debug_imageloader", "getJpgImageLoader-->init 1 次. maxMemory="
					+ maxMemory);
			mImageLoader = ImageLoader.getInstance();
			String cachePath = LIWUBAO_CACHE_PATH;
			File cacheDir = StorageUtils.getOwnCacheDirectory(context,
					cachePath);
			// The disk cache lives in the directory StorageUtils returned for LIWUBAO_CACHE_PATH,
			// and images saved there are re-encoded as PNG.
			mImageLoader.init(getConfig(context, Bitmap.CompressFormat.PNG, cacheSize,
					cacheDir));
			// Each getter returns its existing instance when the field is already set, so the
			// option sets are built once.
			mDisplayOptions = getDisplayImageOptions();
			mDisplayOptions8888 = getDisplayImageOptions8888();
			mHeadPortraitOptions = getHeadPortraitDisplayImageOptions();

		}
		return mImageLoader;
	}

	private static DisplayImageOptions getDisplayImageOptions() {
		// IN_SAMPLE_POWER_OF_2 downsamples only by factors 2, 4, 8 and so on toward the view size.
		if (mDisplayOptions == null) {
			mDisplayOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisc(true)
					.showStubImage(R.drawable.bg_default_pic)
					.showImageForEmptyUri(R.drawable.bg_default_pic)
					.showImageOnFail(R.drawable.bg_default_pic)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.build();
		}
		return mDisplayOptions;
	}
	private static DisplayImageOptions getDisplayImageOptions8888() {
		if (mDisplayOptions8888 == null) {
			// Identical to getDisplayImageOptions except for cacheInMemory(false).
			mDisplayOptions8888 = new DisplayImageOptions.Builder()
					.cacheInMemory(false).cacheOnDisc(true)
					.showStubImage(R.drawable.bg_default_pic)
					.showImageForEmptyUri(R.drawable.bg_default_pic)
					.showImageOnFail(R.drawable.bg_default_pic)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.build();
		}
		return mDisplayOptions8888;
	}

	private static DisplayImageOptions getHeadPortraitDisplayImageOptions() {
		if (mHeadPortraitOptions == null) {
			// Caches nowhere and uses IN_SAMPLE_INT, which allows any integer downsampling factor
			// rather than only powers of two.
			mHeadPortraitOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(false).cacheOnDisc(false)
					.showStubImage(R.drawable.bg_default_pic)
					.showImageForEmptyUri(R.drawable.bg_default_pic)
					.showImageOnFail(R.drawable.bg_default_pic)
					.bitmapConfig(Bitmap.Config.ARGB_8888)
					.imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
		}
		return mHeadPortraitOptions;
	}

	private static ImageLoaderConfiguration getConfig(Context context,
			Bitmap.CompressFormat compressFormat, int cacheSize, File cacheDir) {
		// Disk copies are limited to 480x800 and re-encoded at quality 100. Three threads run at
		// NORM_PRIORITY - 2 (5 - 2 = 3), first in, first out. Only one size per URI stays in
		// memory, and disk files are named by the URI's hash code.
		ImageLoaderConfiguration globalConfig = new ImageLoaderConfiguration.Builder(
				context)
				.discCacheExtraOptions(480, 800, compressFormat, 100, null)
				// 线程池内加载的数量
				.threadPoolSize(3)
				// 线程优先级
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.tasksProcessingOrder(QueueProcessingType.FIFO)

				.denyCacheImageMultipleSizesInMemory()
				// LruMemoryCache 是LinkedHashMap的框架实现。
				.memoryCache(new LruMemoryCache(cacheSize)).memoryCacheSize(
						cacheSize)
				.memoryCacheSizePercentage(13)

				// 缓存到内存的宽高
				.memoryCacheExtraOptions(480, 800)

				// 自带的文件缓存
				.discCache(new UnlimitedDiscCache(cacheDir))
				// 最大缓存的容量
				.discCacheSize(50 * 1024 * 1024)
				// 最大缓存的文件数量
				.discCacheFileCount(100)
				.discCacheFileNameGenerator(new HashCodeFileNameGenerator())

				.imageDownloader(new BaseImageDownloader(context))
				.imageDecoder(new BaseImageDecoder(false))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.writeDebugLogs().build();

		return globalConfig;
	}

	/** 获取android当前可用内存大小 */
	private static long getAvailMemory(Context context) {
		// availMem is the system-wide free memory in bytes, not this app's heap.
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// 当前系统的可用内存
		return mi.availMem;
	}

	public static void onLowMemory(Context context) {
		long memSize = getAvailMemory(context);
		Log.d("ppp", "onLowMemory-->in:memSize=" + memSize);
		// There is nothing to clear until a display call has created the loader; the before and
		// after readings are only logged.
		if (mImageLoader != null) {
			mImageLoader.clearMemoryCache();
		}
		memSize = getAvailMemory(context);
		Log.d("ppp", "onLowMemory-->out:memSize=" + memSize);
	}

}
