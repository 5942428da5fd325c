/*
 * Builds local storage paths and remote picture URLs, saves and loads bitmaps in app-private
 * storage and in the external head-portrait folder, and shows images through one lazily created
 * Universal Image Loader. Display calls first pass a bare picture name through getPicUrlConfig,
 * which picks a base URL or a file URI by server type. They then go through getJpgImageLoader,
 * which on its first call initializes the loader and fills the three shared option fields. Those
 * static fields are shared by every display method, and onLowMemory clears the loader's memory
 * cache only once the loader exists.
 */
package com.eldevan.help.umengPush;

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

import com.eldevan.help.R;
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

public class UmengPushBitmapUtil {
    public static String EXTENSION_JPEG = ".jpeg";
    public static String PICTURE_PATH = "picture/";

    public static String RUYIUI = "ruyiui";
    public static String CACHE = "cache";

    public static String HEAD_PORTRAIT = "HeadPortrait";

    public final static String RUYIUI_PATH = Environment.getExternalStorageDirectory() + File.separator + RUYIUI + File.separator;
    public static final String LELE_PATH = RUYIUI_PATH + File.separator;

    public static final String LELE_CATCH = LELE_PATH + CACHE + File.separator;

    /**
     * Relative path with no storage root; getJpgImageLoader hands it to
     * StorageUtils.getOwnCacheDirectory as the disc cache folder, while SD_LIWUBAO_CACHE_PATH is
     * the same folder resolved against external storage.
     */
    public static final String LIWUBAO_CACHE_PATH = RUYIUI + File.separator + CACHE;
    /**
     * Head-portrait folder shared by GetBitmapFromSdCard, saveFile and getHeadPortraitUrl, so
     * files saved by saveFile are what the other two read back.
     */
    public static final String LIWUBAO_CACHE_HEAD_PORTRAIT_PATH = LELE_PATH + HEAD_PORTRAIT;

    public static final String SD_LIWUBAO_CACHE_PATH = Environment.getExternalStorageDirectory() + File.separator + LIWUBAO_CACHE_PATH;

    public static String SMS_REG_GET_CODE = "Mobile/Account/mobileBind";
    public static String SMS_REG_BIND_ACCOUNT = "Mobile/Account/verifyCodeBind";
    public static String SMS_REG_RESET_PWD = "Mobile/Account/verifyCodeRePwd";
    public static String SMS_REG_VERIFY_CODE = "Mobile/Account/verifyCodeReg";
    public static String GIFT_MALL_PICTURE_PATH = "http://www.mall-pictures.example/";
    public static String GIFT_PICTURE_PATH = "http://backstage.gift-pictures.example/Public/Uploads/";


    public static String getMallPictureUrl(String picture) {
        return GIFT_MALL_PICTURE_PATH + picture;
    }

    public static String getGiftPictureUrl(String picture) {
        return GIFT_PICTURE_PATH + picture;
    }

    public static String getHeadPortraitUrl(String picture) {
        return ImageDownloader.Scheme.FILE.wrap(LIWUBAO_CACHE_HEAD_PORTRAIT_PATH + File.separator + picture);
    }

    /**
     * Constant names double as file extensions through toString, so png produces a file ending in
     * ".png" in SaveBitmapToData.
     */
    public enum Extension {
        png, jpeg
    }

    public static String getDataPath(Context context, String fileName) {
        // Resolves to the same private directory that openFileOutput and openFileInput use, which
        // lets GetBitmapFromData test for existence before opening.
        return context.getFilesDir().getAbsolutePath() + "/" + fileName;
    }


    private static ImageLoader mImageLoader;
    private static DisplayImageOptions mHeadPortraitOptions;
    private static DisplayImageOptions mDisplayOptions;
    private static DisplayImageOptions mDisplayOptions8888;

    /**
     * 保存一张图片至 Data
     *
     * @param act                 活动对象
     * @param bmpToSave           需要存储的图片
     * @param FileNameWithoutExtension 文件名
     * @param ext                 文件类型
     * @param Quality             压缩质量
     * @return 是否保存成功
     */
    public static boolean SaveBitmapToData(Context act,
                                           Bitmap bmpToSave, String FileNameWithoutExtension, Extension ext,
                                           int Quality) {
        try {
            // Quality is clamped into 1..100, e.g. 0 becomes 1 and 150 becomes 100; PNG is
            // lossless and ignores the value.
            if (Quality > 100)
                Quality = 100;
            else if (Quality < 1)
                Quality = 1;
            // MODE_PRIVATE replaces any existing file of the same name instead of appending.
            FileOutputStream fos = act.openFileOutput(FileNameWithoutExtension + "." + ext.toString(), Context.MODE_PRIVATE);
            if (ext == Extension.png)
                bmpToSave.compress(Bitmap.CompressFormat.PNG, Quality, fos);
            else if (ext == Extension.jpeg)
                bmpToSave.compress(Bitmap.CompressFormat.JPEG, Quality, fos);
            fos.flush();
            fos.close();
            return true;
        } catch (Exception e) {
            // Exceptions with a message are logged as a warning, others print a stack trace;
            // either way the method then returns false.
            if (e.getMessage() != null) {
                Log.w("huanfu", e.getMessage());
            } else
                e.printStackTrace();
        }
        return false;
    }

    /**
     * 从 SD 卡头像目录中取出一张图片，不存在时返回默认图片
     *
     * @param act      活动对象
     * @param FileName 文件名
     * @return 取出的图片
     */
    public static Bitmap GetBitmapFromSdCard(Context act,
                                             String FileName) {
        Bitmap bmpRet = null;
        try {
            File file = new File(LIWUBAO_CACHE_HEAD_PORTRAIT_PATH + File.separator + FileName);
            // A missing file yields the downsampled default picture rather than null.
            if (!file.exists()) {
                bmpRet = createRsToBitmap(act, R.drawable.popup_default_pic);
            } else {
                FileInputStream fis = new FileInputStream(file);
                BufferedInputStream bis = new BufferedInputStream(fis);
                // decodeStream returns null when the file is not a decodable image, and that null
                // is returned.
                bmpRet = BitmapFactory.decodeStream(bis);
                bis.close();
                fis.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.e("com.eldevan.lele", "----GetBitmapFromSdCard---e=" + e);
            bmpRet = createRsToBitmap(act, R.drawable.popup_default_pic);
        } catch (IOException e) {
            Log.e("com.eldevan.lele", "----GetBitmapFromSdCard---e=" + e);
            e.printStackTrace();
        }
        return bmpRet;
    }

    //从RS文件中获取到bitmap
    public static Bitmap createRsToBitmap(Context context, int rsId) {
        InputStream is = context.getResources().openRawResource(rsId);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        // The decoder rounds the sample size down to a power of two, so 10 acts as 8: an 800x800
        // resource decodes to 100x100.
        options.inSampleSize = 10;
        return BitmapFactory.decodeStream(is, null, options);
    }

    public static Drawable createRsToDrawable(Context context, int rsId) {
        return new BitmapDrawable(createRsToBitmap(context, rsId));
    }


    /**
     * Data 中取出一张图片
     *
     * @param act      活动对象
     * @param FileName 文件名
     * @return 取出的图片
     */
    public static Bitmap GetBitmapFromData(Context act,
                                           String FileName) {
        Bitmap bmpRet = null;
        try {
            File file = new File(getDataPath(act, FileName));
            if (!file.exists()) {
                // Unlike GetBitmapFromSdCard, the default picture here is decoded at full size
                // through decodeResource.
                bmpRet = BitmapFactory.decodeResource(act.getResources(), R.drawable.popup_default_pic);
            } else {
                FileInputStream fis = act.openFileInput(FileName);
                BufferedInputStream bis = new BufferedInputStream(fis);
                bmpRet = BitmapFactory.decodeStream(bis);
                bis.close();
                fis.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            bmpRet = BitmapFactory.decodeResource(act.getResources(), R.drawable.popup_default_pic);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bmpRet;
    }

    /**
     * Downloads and decodes synchronously on the calling thread, returning null when the
     * connection fails or the bytes cannot be decoded.
     */
    public static Bitmap getThridIconLogin(String imageUri) {
        Bitmap bitmap = null;
        try {
            URL myFileUrl = new URL(imageUri);
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            is.close();
            Log.v("test", "image download finished." + imageUri);
        } catch (IOException e) {
            e.printStackTrace();
            Log.v("test", "getbitmap bmp fail---");
        }
        return bitmap;
    }

    public static void saveFile(Bitmap bm, String fileNa) {
        try {
            String path = LIWUBAO_CACHE_HEAD_PORTRAIT_PATH;
            File file = new File(path + File.separator + fileNa);
            // The folder is created only when external storage is mounted; otherwise the stream
            // opened below fails and the exception is dropped, so nothing is written.
            boolean sdCardExist = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
            if (sdCardExist) {
                File folder = new File(path);
                File ad = new File(path);
                // folder and ad point to the same path, so the else branch never finds it missing.
                // mkdirs also creates the ruyiui parent when it does not exist yet.
                if (!folder.exists()) {
                    folder.mkdirs();
                } else if (!ad.exists()) {
                    ad.mkdir();
                }
                // Deleting and recreating gives an empty file that the JPEG then fills from the
                // start.
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
            }
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            // Always writes JPEG at quality 100, whatever extension fileNa carries.
            bm.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception e) {
        }
    }

    /**
     * Server-type codes read by getPicUrlConfig; any value other than 1 or 2 takes the
     * gift-picture base URL, like 0.
     */
    public static final int FROM_FUMUJIE_SEVER = 1;
    public static final int FROM_LIWUBAO_SEVER = 0;
    public static final int FROM_SDCARD = 2;

    public static void getBitMapFromSdCard(Context context, ImageView imageView, String picUrl, int severType) {
        // Null or empty URLs are skipped, so the view keeps whatever it showed before.
        if (picUrl != null && picUrl.length() > 0) {
            // Java evaluates the receiver before the arguments, so getJpgImageLoader has set
            // mHeadPortraitOptions before it is read, even on the first call.
            getJpgImageLoader(context).displayImage(getPicUrlConfig(severType, picUrl), imageView, mHeadPortraitOptions);
        }
    }

    public static void setGiftBackground(Context context, final ImageView imageView, final String picUrl, int position, int defaultResource, int severType) {
        // Uses the memory- and disc-cached options; the position and defaultResource arguments do
        // not affect the result.
        getImageDrawable(context, null, imageView, getPicUrlConfig(severType, picUrl));
    }

    public static void setGiftBackground8888(Context context, final ImageView imageView, final String picUrl, int position, int defaultResource, int severType) {
        // Same path as setGiftBackground but with the options that skip the memory cache.
        getImageDrawable8888(context, null, imageView, getPicUrlConfig(severType, picUrl));
    }

    private static String getPicUrlConfig(int severType, String picUrl) {
        // Null, empty and the literal "null" are returned unchanged, e.g. server type 0 with
        // "a.png" gives GIFT_PICTURE_PATH + "a.png", while server type 2 with "a.png" gives a file
        // URI under the head-portrait folder.
        if (picUrl != null && picUrl.length() > 0 && !picUrl.equals("null")) {
            if (severType == FROM_FUMUJIE_SEVER) {
                picUrl = getMallPictureUrl(picUrl);
            } else if (severType == FROM_SDCARD) {
                picUrl = getHeadPortraitUrl(picUrl);
            } else {
                picUrl = getGiftPictureUrl(picUrl);
            }
        }
        return picUrl;
    }

    public static Drawable getImageDrawable(Context context, Handler handler, final ImageView imageView, final String imagePath) {
        // Display is asynchronous and the method always returns null; an empty string still
        // reaches the loader, which shows the empty-URI picture.
        if (imagePath != null) {
            getJpgImageLoader(context).displayImage(imagePath, imageView, mDisplayOptions);
        }
        return null;
    }

    public static Drawable getImageDrawable8888(Context context, Handler handler, final ImageView imageView, final String imagePath) {
        if (imagePath != null) {
            getJpgImageLoader(context).displayImage(imagePath, imageView, mDisplayOptions8888);
        }
        return null;
    }


    private static ImageLoader getJpgImageLoader(Context context) {
        // The first call does the whole setup, and later calls return the same instance without
        // touching the context.
        if (mImageLoader == null) {
            // Heap limit in KB, and one tenth of it, in bytes, becomes the memory cache size; e.g. a
            // 256 MB heap gives 262144 KB and a cache size of 26214 KB.
            int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
            int cacheSize = (maxMemory / 10) * 1024;

            Log.d("debug_imageloader", "getJpgImageLoader-->init 1 次. maxMemory=" + maxMemory);
            mImageLoader = ImageLoader.getInstance();
            // The disc cache folder comes from the relative LIWUBAO_CACHE_PATH, which StorageUtils
            // resolves for this context.
            File cacheDir = StorageUtils.getOwnCacheDirectory(context, LIWUBAO_CACHE_PATH);
            mImageLoader.init(getConfig(context, Bitmap.CompressFormat.PNG, cacheSize, cacheDir));
            // Each option getter builds only while its field is null, so these assignments run
            // once alongside the loader init.
            mDisplayOptions = getDisplayImageOptions();
            mDisplayOptions8888 = getDisplayImageOptions8888();
            mHeadPortraitOptions = getHeadPortraitDisplayImageOptions();
        }
        return mImageLoader;
    }

    /**
     * Caches in memory and on disc, shows the default picture while loading, for empty URIs and on
     * failure, and downsamples by powers of two.
     */
    private static DisplayImageOptions getDisplayImageOptions() {
        if (mDisplayOptions == null) {
            mDisplayOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                    .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                    .showStubImage(R.drawable.popup_default_pic) //设置图片下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.popup_default_pic) //设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.popup_default_pic) //设置图片加载或解码过程中发生错误显示的图片
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .build();// 构建完成
        }
        return mDisplayOptions;
    }

    /**
     * Both this and getDisplayImageOptions use ARGB_8888; the only difference is that this set
     * keeps decoded images out of the memory cache.
     */
    private static DisplayImageOptions getDisplayImageOptions8888() {
        if (mDisplayOptions8888 == null) {
            mDisplayOptions8888 = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)// 设置下载的图片是否缓存在内存中
                    .cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
                    .showStubImage(R.drawable.popup_default_pic) //设置图片下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.popup_default_pic) //设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.popup_default_pic) //设置图片加载或解码过程中发生错误显示的图片
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .build();// 构建完成
        }
        return mDisplayOptions8888;
    }

    /**
     * Neither cache is used, so local head-portrait files are decoded again on each display;
     * IN_SAMPLE_INT allows any integer sample factor.
     */
    private static DisplayImageOptions getHeadPortraitDisplayImageOptions() {
        if (mHeadPortraitOptions == null) {
            mHeadPortraitOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(false)// 设置下载的图片是否缓存在内存中
                    .cacheOnDisc(false)// 设置下载的图片是否缓存在SD卡中
                    .showStubImage(R.drawable.popup_default_pic) //设置图片下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.popup_default_pic)  //设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.popup_default_pic)  //设置图片加载或解码过程中发生错误显示的图片
                    .bitmapConfig(Bitmap.Config.ARGB_8888)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                    .build();// 构建完成
        }
        return mHeadPortraitOptions;
    }

    private static ImageLoaderConfiguration getConfig(Context context, Bitmap.CompressFormat compressFormat, int cacheSize, File cacheDir) {
        // Downloaded images are resized to at most 480x800 and recompressed in the given format at
        // quality 75 before the disc cache stores them; three threads take tasks in FIFO order,
        // and only one decoded size per URI is kept in memory.
        return new ImageLoaderConfiguration.Builder(context)
                .discCacheExtraOptions(480, 800, compressFormat, 75, null)
                .threadPoolSize(3)
                .threadPriority(3)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(cacheSize))
                .memoryCacheSize(cacheSize)
                .memoryCacheSizePercentage(13)
                .memoryCacheExtraOptions(480, 800)
                .discCache(new UnlimitedDiscCache(cacheDir))
                .discCacheSize(50 * 1024 * 1024)
                .discCacheFileCount(100)
                .discCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(context))
                .imageDecoder(new BaseImageDecoder(false))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs()
                .build();
    }

    private static long getAvailMemory(Context context) {// 获取android当前可用内存大小
        // availMem is the free memory of the whole system, not of this process.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // 当前系统的可用内存
        return mi.availMem;
    }

    /**
     * 内存不足时清除图片内存缓存
     *
     * @param context 上下文
     */
    public static void onLowMemory(Context context) {
        // Available memory is logged before and after clearing, so the log shows how much the
        // cache release changed it.
        long memSize = getAvailMemory(context);
        Log.d("ppp", "onLowMemory-->in:memSize=" + memSize);
        if (mImageLoader != null) {
            mImageLoader.clearMemoryCache();
        }
        memSize = getAvailMemory(context);
        Log.d("ppp", "onLowMemory-->out:memSize=" + memSize);
    }
}
