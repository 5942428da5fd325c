/*
 * Holds the news-reading endpoint URLs and HTML helpers as constants. Every endpoint is built by
 * appending a ReadCenter path to SERVER_TEST. SERVER_TEST is read from URLConfig.getServer() once,
 * when the class initializes, so later changes to the server setting do not reach these strings.
 */
package com.eldevan.common.network;

import com.eldevan.common.constants.URLConfig;

public class NewsCenterApiConfig {

	//资讯处理加封面图片的地址，测试服务器，文件名前面要加上此前缀
	public final static String UPLOADS_PATH_PREFIX = "http://news.vendor.example/public/Uploads/";

	//给SpannableStringBuilder 方式加载html使用， 兼容img和a
    public static final String URL_REGEX_HTTP = "src=\"(http|/ckfinder).*?.(jpg|png|gif)";
    /**
     * Joins the opening of an src attribute with URLConfig.SERVER_NEWS, so a path written after it
     * forms an absolute image address inside the attribute.
     */
    public final static String IMAGE_PREFIX = "src=\"" + URLConfig.SERVER_NEWS;
    
    public final static String LOCAL_URL = "file:///android_asset/html/news_templates/news_template/news_template.html";
	
	/**
	 * Static fields initialize in textual order, so this must stay above the endpoints; if it
	 * moved below them, each endpoint would start with the text null.
	 */
	public final static String SERVER_TEST = URLConfig.getServer();
	
	public static final String SEARCH_CHANNEL =  SERVER_TEST + "/index.php/mobile/ReadCenter/subChannel";// 搜索分类
	
	public static final String SUB_CHANNEL =  SERVER_TEST + "/index.php/mobile/ReadCenter/subChannel";// 添加到用户频道
	
	public static final String GETSUB_CHANNEL =  SERVER_TEST + "/index.php/mobile/ReadCenter/getSubChannel";// 获取用户频道列表
	
	public static final String CANCEL_CHANNEL =  SERVER_TEST + "/index.php/mobile/ReadCenter/cancelChannel";// 取消某一分类
	
	public static final String GETARTICLE_LIST =  SERVER_TEST + "/index.php/mobile/ReadCenter/getArticleList"; //获取子频道文章列表
	
	public static final String SETFAYOR_ARTICLE =  SERVER_TEST + "/index.php/mobile/ReadCenter/setFavorArticle"; //收藏文章
	public static final String GETCHANNELS =   SERVER_TEST + "/index.php/mobile/ReadCenter/getChannels";		//获取所有频道			
	
	public static final String GETRECOMMEND_CHANNEL =   SERVER_TEST + "/index.php/Mobile/ReadCenter/getRecommendChannel";		//获取推荐频道			
	public static final String GETRECOMMEND_ARTICLE =   SERVER_TEST + "/index.php/Mobile/ReadCenter/getRecommendArticles";		//获取推荐频道文章
	
	public static final String READ_COUNT =   SERVER_TEST + "/index.php/mobile/ReadCenter/readCount";	//阅读总数
	public static final String GETARTICLE =   SERVER_TEST + "/index.php/mobile/ReadCenter/getArticle";	//获取文章详情
	/**
	 * Template for String.format: the article id replaces %1$s, so id 42 gives a URL ending in
	 * showArticle?articleId=42.
	 */
	public static final String ARTICLE_DETAIL_URL = SERVER_TEST + "/index.php/Mobile/ReadCenter/showArticle?articleId=%1$s";

	public static final String GET_AD_STATE = SERVER_TEST + "/index.php/Mobile/ReadCenter/getAdState"; //获取广告开关
	
	public static final String WRITE_COMMENT = SERVER_TEST + "/index.php/Mobile/ReadCenter/comment"; //提交评论
	public static final String GET_COMMENTS_LIST = SERVER_TEST + "/index.php/Mobile/ReadCenter/getComments"; //获取评论列表
	
	//两个launcher之间用的
	public static final String GETRECOMMEND_ARTICLE_ForLauncher =   SERVER_TEST + "/index.php/Mobile/ReadCenter/getRecommendArticlesForLauncher";		//获取推荐频道文章
	public static final String GETRECOMMEND_ARTICLE_ForDaohang =   SERVER_TEST + "/index.php/Mobile/ReadCenter/getRecommendArticlesForDaohang";		//获取推荐频道文章

}
