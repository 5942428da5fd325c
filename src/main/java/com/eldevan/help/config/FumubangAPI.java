/*
 * Builds every page and API address once, at class initialisation, from the server prefix in
 * URLConfig. Pages sit under SERVER/fumubang/ and endpoints under the API root. Because the fields
 * are static final strings, a server change made later through URLConfig does not reach them.
 */
package com.eldevan.help.config;

import com.eldevan.common.constants.URLConfig;

/**
 * 本应用的服务器地址：网页和接口
 */
public class FumubangAPI {
	public static final String SERVER = URLConfig.getServer();
	public static final String PAGE_ROOT = SERVER + "/fumubang/";
	/**
	 * Endpoints are formed by appending the method name, as in API_ROOT + "getAudio".
	 */
	public static final String API_ROOT = SERVER + URLConfig.URL_ROOT + "Mobile/Fumubang/";

	/******************************网页*****************************************/
	public static final String URL_MAIN = PAGE_ROOT + "main.html";//首页
	public static final String URL_MAIN_STATIC = PAGE_ROOT + "mainStatic.html";//打开时回到首页的页面
	public static final String URL_MAIN_DISCOVER = PAGE_ROOT + "mainDiscover.html";//发现
	public static final String URL_MAIN_STORY_USER = PAGE_ROOT + "mainStoryUser.html";//我的
	public static final String URL_PhotoStory = PAGE_ROOT + "photoStory.html";//图片故事
	public static final String URL_STORY = PAGE_ROOT + "story.html";//故事
	/**
	 * FmbMainActivity and HtmlOfTengxunFragment compare clicked links with this value using
	 * equals, so only the bare address opens the login screen.
	 */
	public static final String URL_LOGIN = PAGE_ROOT + "login.html";//登录
	/**
	 * Matched with startsWith. FmbMainActivity intercepts it only when there is no '?', whereas
	 * HtmlOfTengxunFragment hands every match to FmbMainActivity.
	 */
	public static final String URL_BIND_MOBILE = PAGE_ROOT + "bindMobile.html";//绑定手机，后面接参数
	public static final String URL_USER_XIEYI = PAGE_ROOT + "userXieyi.html";//用户协议
	public static final String URL_PUBLIC = PAGE_ROOT + "public.html";//公众号
	public static final String URL_SHARE = PAGE_ROOT + "share.html";//分享链接
	//上传文件目录，后面接文件路径（如音频）
	public static final String URL_UPLOADS = SERVER + URLConfig.URL_DOWN_UPLOADS;

	/******************************接口*****************************************/
	public static final String URL_GET_ACCOUNT = API_ROOT + "getAccount";//获取账号
	public static final String URL_SAVE_ACCOUNT = API_ROOT + "saveAccount";//保存账号
	public static final String URL_BIND_ACCOUNT = API_ROOT + "bindAccount";//绑定账号
	public static final String URL_SET_UMENG_CODE = API_ROOT + "setUmengCode";//上传推送码
	public static final String URL_GET_SUBMAIN_URLS = API_ROOT + "getSubMainUrls";//二级首页url列表
	public static final String URL_GET_ACCOUNT_URLS = API_ROOT + "getAccountUrls";//需要post账号的url列表
	public static final String URL_SHARE_INFO = API_ROOT + "getShareInfo";//分享信息
	public static final String URL_GET_ORDER_INFO = API_ROOT + "getOrderInfo";//订单信息
	public static final String URL_GET_PAY_INFO = API_ROOT + "getPayInfo";//支付状态
	public static final String URL_NOT_SHOW_AD_URL = API_ROOT + "getNotShowAdUrl";//不展示广告的url列表
	public static final String URL_GET_WEATHER_URL = API_ROOT + "getWeatherUrl";//网页天气的url
	public static final String URL_GET_BIG_PICTURE = API_ROOT + "getBigPicture";//大图信息
	/**
	 * HttpUtils.getAudioRs posts an aid here.
	 */
	public static final String URL_GET_AUDIO = API_ROOT + "getAudio";//文章音频
}
