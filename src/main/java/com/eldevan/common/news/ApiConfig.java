/*
 * Collects the news server endpoints, asset paths and image-matching patterns used by the news
 * code, and provides helpers that open the in-app browser or the update screen. The endpoint
 * strings are built once from the configured server prefix when the class is first loaded. Each
 * launcher method builds an explicit ACTION_VIEW intent, stores the URL both as an extra and as
 * the intent data, adds extras for its target screen, and starts the activity from the given
 * context. Any exception while building or starting the intent is printed and swallowed, so
 * callers get no signal that the screen did not open.
 */
package com.eldevan.common.news;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.eldevan.common.constants.URLConfig;
import com.eldevan.common.news.browser.SoftwareUpdateMain;
import com.eldevan.fumubang.browser.WebBrowserMain;

public class ApiConfig {
	public static final String INIT_IMAGE_PATH = "src=\"file:///android_asset/news_center_page_default.jpg";
	public static final String LOCAL_URL = "file:///android_asset/html/news_templates/news_template/news_template.html";
	/**
	 * Read from URLConfig once during class initialization; every endpoint constant built from it
	 * takes the prefix as it was at that moment.
	 */
	public static final String SERVER_TEST = URLConfig.getServer();
	public static final String SEARCH_CHANNEL = SERVER_TEST + "/index.php/mobile/ReadCenter/subChannel";
	public static final String UPLOADS_PATH_PREFIX = "http://uploads.newscenter.example/public/Uploads/";
    public static final String SUB_CHANNEL = SERVER_TEST + "/index.php/mobile/ReadCenter/subChannel";
    public static final String GETSUB_CHANNEL = SERVER_TEST + "/index.php/mobile/ReadCenter/getSubChannel";
    public static final String CANCEL_CHANNEL = SERVER_TEST + "/index.php/mobile/ReadCenter/cancelChannel";
    public static final String GETARTICLE_LIST = SERVER_TEST + "/index.php/mobile/ReadCenter/getArticleList";
	public static final String SETFAYOR_ARTICLE =  SERVER_TEST + "/index.php/mobile/ReadCenter/setFavorArticle";
	public static final String GETCHANNELS = SERVER_TEST + "/index.php/mobile/ReadCenter/getChannels";
	
    public static final String GETRECOMMEND_CHANNEL = SERVER_TEST + "/index.php/Mobile/ReadCenter/getRecommendChannel";
	public static final String GETRECOMMEND_ARTICLE = SERVER_TEST + "/index.php/Mobile/ReadCenter/getRecommendArticles";
    public static final String READ_COUNT = SERVER_TEST + "/index.php/mobile/ReadCenter/readCount";
	public static final String GETARTICLE = SERVER_TEST + "/index.php/mobile/ReadCenter/getArticle";
	/**
	 * Format template with one positional argument: String.format(ARTICLE_DETAIL_URL, "42") yields
	 * the server prefix followed by /index.php/Mobile/ReadCenter/showArticle?articleId=42.
	 */
	public static final String ARTICLE_DETAIL_URL = SERVER_TEST + "/index.php/Mobile/ReadCenter/showArticle?articleId=%1$s";
	
    public static final String CNR_GetSchedules = "http://bk2.radio.cn/mms4/videoPlayInterface/mobileGetSchedules.jspa";
    public static final String CNR_MORE_PROGRAM = "http://bk2.radio.cn/mms4/videoPlayInterface/mobileGetMorePrograms.jspa";

	/**
	 * Matches src attributes whose value starts with http or /ckfinder and, being lazy, ends at
	 * the first following jpg, png or gif.
	 */
	public static final String URL_REGEX_HTTP = "src=\"(http|/ckfinder).*?.(jpg|png|gif)";
	public static final String IMAGE_PREFIX = "src=\"" + URLConfig.SERVER_NEWS;
	
	public static final String GET_AD_STATE = SERVER_TEST + "/index.php/Mobile/ReadCenter/getAdState";
	public static final String WRITE_COMMENT = SERVER_TEST + "/index.php/Mobile/ReadCenter/comment";
	public static final String GET_COMMENTS_LIST = SERVER_TEST + "/index.php/Mobile/ReadCenter/getComments";
	
	
	/**
	 * Opens a link in WebBrowserMain with the title, URL, article id, image URL, ad flag, the URLs
	 * for which ads are suppressed, and the caller's package name as extras; outLink travels under
	 * EXTRA_FROM.
	 */
	public static void loadUrl(final Context context, String title, String URL, 
			String articleId, String imgUrl , boolean outLink,boolean showAd, String notShowAdUrlStr) {
		try{
            Intent intentr = new Intent();
            intentr.setClass(context, WebBrowserMain.class);
            intentr.setAction(Intent.ACTION_VIEW);
            intentr.putExtra(WebBrowserMain.EXTRA_TITLE, title);
            intentr.putExtra(WebBrowserMain.EXTRA_URL, URL);
            intentr.putExtra(WebBrowserMain.EXTRA_NOT_SHOWAD_LIST, notShowAdUrlStr);
            intentr.putExtra(WebBrowserMain.EXTRA_PN,context.getPackageName());
            intentr.putExtra(WebBrowserMain.EXTRA_ARTICLE_ID,articleId);
            intentr.putExtra(WebBrowserMain.EXTRA_ARTICLE_IMG_URL,imgUrl);
            intentr.putExtra(WebBrowserMain.EXTRA_LOAD_AD,showAd);
            intentr.putExtra(WebBrowserMain.EXTRA_FROM, outLink);
            // Uri.parse throws on a null URL, and the catch below absorbs it, so no screen opens.
            intentr.setData(Uri.parse(URL));
            context.startActivity(intentr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens a web page in WebBrowserMain with the package name under EXTRA_APP_DOWNLOAD_PN; unlike
	 * loadUrl it sets no ad, article or source extras.
	 */
	public static void toAppDetailWeb(final Context context, String title, String URL, String packageName) {
		try{
            Intent intentr = new Intent();
            intentr.setClass(context, WebBrowserMain.class);
            intentr.setAction(Intent.ACTION_VIEW);
            intentr.putExtra(WebBrowserMain.EXTRA_TITLE, title);
            intentr.putExtra(WebBrowserMain.EXTRA_URL, URL);
            intentr.putExtra(WebBrowserMain.EXTRA_APP_DOWNLOAD_PN, packageName);
            intentr.setData(Uri.parse(URL));
            context.startActivity(intentr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Opens SoftwareUpdateMain with both the web page URL and the direct download URL; the package
	 * name goes under WebBrowserMain's EXTRA_APP_DOWNLOAD_PN key, so the receiving screen must
	 * read that key.
	 */
	public static void toSoftwareUpdate(final Context context, String URL, String packageName, String urlDownload) {
		try{
            Intent intentr = new Intent();
            intentr.setClass(context, SoftwareUpdateMain.class);
            intentr.setAction(Intent.ACTION_VIEW);
            intentr.putExtra(SoftwareUpdateMain.EXTRA_URL_DOWNLOAD, urlDownload);
            intentr.putExtra(SoftwareUpdateMain.EXTRA_URL_WEB, URL);
            intentr.putExtra(WebBrowserMain.EXTRA_APP_DOWNLOAD_PN, packageName);
            intentr.setData(Uri.parse(URL));
            context.startActivity(intentr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Opens a fixed entry page in WebBrowserMain with EXTRA_IS_POST and EXTRA_IS_FUMUBANG both set
	 * to true; only the starting URL differs from showFumubangMainAll.
	 */
	public static void showFumubangMainInRibao(final Context context) {
		String urlZhengshi = "http://www.parentsapp.example/index.php/Admin/Index/startFromLauncher?";
    	String urlMain = urlZhengshi ;
		try{
			Intent intentr = new Intent();
            intentr.setClass(context, WebBrowserMain.class);
            intentr.setAction(Intent.ACTION_VIEW);
            intentr.putExtra(WebBrowserMain.EXTRA_TITLE, "父母帮");
            intentr.putExtra(WebBrowserMain.EXTRA_URL, urlMain);
            intentr.putExtra(WebBrowserMain.EXTRA_IS_POST, true);
            intentr.putExtra(WebBrowserMain.EXTRA_IS_FUMUBANG, true);
            intentr.setData(Uri.parse(urlMain));
            context.startActivity(intentr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Same launch as showFumubangMainInRibao, pointed at the all-index page instead.
	 */
	public static void showFumubangMainAll(final Context context) {
		String urlZhengshi = "http://www.parentsportal.example/index.php/Admin/AllIndex/index?";
    	String urlMain = urlZhengshi ;
		try{
			Intent intentr = new Intent();
            intentr.setClass(context, WebBrowserMain.class);
            intentr.setAction(Intent.ACTION_VIEW);
            intentr.putExtra(WebBrowserMain.EXTRA_TITLE, "父母帮");
            intentr.putExtra(WebBrowserMain.EXTRA_URL, urlMain);
            intentr.putExtra(WebBrowserMain.EXTRA_IS_POST, true);
            intentr.putExtra(WebBrowserMain.EXTRA_IS_FUMUBANG, true);
            intentr.setData(Uri.parse(urlMain));
            context.startActivity(intentr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
