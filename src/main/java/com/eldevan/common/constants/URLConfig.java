/*
 * Builds server URLs by joining a base host with fixed path constants. getServer picks the test or
 * release host from the mutable static sTest, so setting that flag at runtime switches every URL
 * built on getServer. getManualsUrl, getSoftwareUrl, getFumubangInfoHtml and getWeatherUrl use
 * hosts written into the method, so sTest does not affect them. The storage paths are computed
 * once, when the class initializes.
 */
package com.eldevan.common.constants;

import android.os.Environment;

public class URLConfig {
    
    /**
     * Read from Environment once, at class initialization, so a later change in external storage
     * is not reflected here or in APP_MAIN_PATH.
     */
    public static String SDCARD_DIRECTORY = Environment.getExternalStorageDirectory().toString();
	public static String APP_MAIN_PATH = SDCARD_DIRECTORY+"/ruyiui/huijiakk/";
	// 为true时使用测试服务器
	public static boolean sTest = true;
	private static String SERVER_TEST = "http://tmarket.vendor.example";
	private static String SERVER_RELEASE = "http://market.vendor.example";
	public static String SERVER_NEWS = "http://tnewscenter.vendor.example";
	public static String APPDOWNLOAD = "/index.php/Mobile/Apk/getApkJsonNew?packageName=";
	public static String APPDOWNLOAD_SPECIALL = "/index.php/Mobile/Apk/getApkJsonByUmengChannelNew?packageName=";
	public static String APPDOWNLOAD_SPECIALL_FORACTIVITY = "/index.php/Mobile/Apk/getApkJsonForAboutActivityNew?packageName=";
	public static String URL_DOWN = "/index.php/Public/uploads/";
	public static String URL_DOWN_UPLOADS = "/Public/uploads/";
	public static String URL_RECOMMEND = "/index.php/Mobile/Apk/getRecommend";
	public static String URL_HEALTH_RANKING = "/index.php/mobile/Healthcenter/getHealthIndexPercentage";
	public static String URL_AGREEMENTURI = "http://www.vendor.example/userservice.htm";
	public static String NEW_URL_DOWNLOAD = "Mobile/Download/get?ptype=";
	public static String ITEM_URL = "&url=";
	public static String ITEM_PRODUCTID = "&productId=";
	
    public static String getServer(){
    	if(sTest){
    		return SERVER_TEST;
    	}
    	return SERVER_RELEASE;
    }
    /**
     * The package name is appended as given, without URL encoding.
     */
    public static String getAppDownloadUrl(String pkageName){
    	return getServer()+APPDOWNLOAD+pkageName;
    }
    public static String getAppDownloadSpeciall(String pkageName){
    	return getServer()+APPDOWNLOAD_SPECIALL+pkageName;
    }
    
    public static String getAppDownloadSpeciallForAboutActivity(String pkageName){
    	return getServer()+APPDOWNLOAD_SPECIALL_FORACTIVITY+pkageName;
    }
    public static String getNotifictionUrl(boolean isRecv){
    	return getServer()
    			+(isRecv?"/index.php/mobile/UserMessage/recvMessage":"/index.php/mobile/UserMessage/sendMessage");
    }

    public static String getIconDownloadUrl(){
    	return getServer()+URL_DOWN_UPLOADS;
    }
    /**
     * Returns the same string as getIconDownloadUrl. It differs from the overload that takes a
     * package name.
     */
    public static String getAppDownloadUrl(){
    	return getServer()+URL_DOWN_UPLOADS;
    }
    public static String getRecommandUrl(){
    	return getServer()+URL_RECOMMEND;
    }
    public static String getHealthRankingUrl(){
    	return getServer()+URL_HEALTH_RANKING;
    }
    /**
     * In test mode this yields SERVER_TEST + "/index.php/Public/uploads/" +
     * "mobile/Download/get?ptype=2&url=", so the string ends at "url=" and the value follows
     * directly.
     */
    public static String getApkDownUrl(){
    	return getServer()+URL_DOWN+URL_APK_DOWN;
    }
    public static String getWallpaperUrl(){
    	return getServer()+URL_DOWN+URL_WALLPAPER_DOWN;
    }
    public static String getThemeUrl(){
    	return getServer()+URL_DOWN+URL_THEME_DOWN;
    }
    public static String getManualsUrl(){
    	return "http://market.vendor.example" + URL_MANUALS;
    }
    /**
     * 软件更新页面
     * @return
     */
    public static String getSoftwareUrl(){
    	return "http://market.vendor.example"+URL_MANUALS+"softwareUpdate.html";
    }
    
    //TODO;外部调用方申请账户的时候，可以到这边添加，不要到别的类里面去写
    public static String getFumubangInfoHtml(){
        return "http://tmarket.vendor.example" + "/softwareUpdate/softwareInfo_fumubang.html";
    }
    
	/**
	 * Always returns the same fixed host and path, whatever sTest holds.
	 */
	public static String getWeatherUrl(){
		if(sTest)
			{}
		return "http://weather.vendor.example" + "/getWeatherInfo.php";
	}

    public static String getGamesUrl(){
    	return getServer()+URL_GAMES;
    }

    /**
     * For example, getParentDownload(2, "a.apk", 7) gives server +
     * "/index.php/Mobile/Download/get?ptype=2&productId=7&url=a.apk". url is appended without
     * encoding.
     */
    public static String getParentDownload(int type_id, String url, int product_id){
    	StringBuffer sb = new StringBuffer();
    	sb.append(getServer()).append(URL_ROOT).append(NEW_URL_DOWNLOAD).append(type_id).append(ITEM_PRODUCTID)
    			.append(product_id).append(ITEM_URL).append(url);
    	return sb.toString();
    }
    /**
     * Equals the ptype=2 used in URL_APK_DOWN.
     */
    public static final int TYPE_APK = 2;
    /**URL-根目录，可设定*/
    public static final String URL_ROOT = "/index.php/";
    public static final String URL_GAMES = URL_ROOT + "Mobile/Apk/getApk?catid=5";
    /**URL--wallpaper 图片下载路径*/
    public static final String URL_WALLPAPER_DOWN = "mobile/Download/get?ptype=4&url=";
    public static final String URL_THEME_DOWN = "mobile/Download/get?ptype=3&url=";
    public static final String URL_APK_DOWN = "mobile/Download/get?ptype=2&url=";
    public static final String URL_MANUALS = "/manuals/";
}
