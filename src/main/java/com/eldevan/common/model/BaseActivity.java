/*
 * Base Activity that reports onResume and onPause to the MobclickAgent analytics agent. It also
 * gathers shared constants: message codes, Intent extra keys, setting keys, the three load modes
 * and time spans. Subclasses use the constants by name and may override refreshUI, which does
 * nothing here.
 */
package com.eldevan.common.model;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
    /**
     * Message codes are hex values from 0x100 to 0x119, plus 0x200, and all of them are distinct
     * so a receiver can tell them apart. A new code must avoid the values already taken, including
     * the out-of-sequence pairs 0x111/0x112 and 0x118/0x119.
     */
    public final static int DOWNLOAD_CHANNELJSON = 0X100;      //下载频道
    public final static int READFILEED = 0X101;                //从文件中读取频道完成
    public final static int DOWNLOAD_ARTICLEJSON = 0X103;      //下载文章
    public final static int DETAIL_LOAD_IMAGE = 0X104;         //正文展示图片下载完成
    public final static int DETAIL_DOWNLOAD_IMAGE = 0X105;     //正文下载图片
    public final static int FORRESULT = 0X106;                 //返回结果
    public final static int AUTO_INCREMENT = 0X107;
    public final static int INITDATA_COMPLETE = 0X108;         //初始化数据完成
    public final static int RECOMMENED_READFILEED = 0X109;     //读取推荐频道完毕
    public final static int DELAY_AFTER_HIDDEN = 0X111;        //延时异步任务
    public final static int PARSE_FAILED = 0X113;              //解析失败
    public final static int READ_ARTICLE_CONTENT = 0X112;      //读取文章内容
    public final static int DOWNLOAD_FAIL = 0X114;             //下载失败
    public final static int LISTVIEW_DOWNLOAD = 0X115;         //listview控件下载数据
    public final static int NODATA_LOAD_MORE = 0X116;          //加载更多数据时，没有了新数据
    public final static int DOWNLOAD_ALLCHANNEL = 0X117;       //下载全部频道
    public final static int LOAD_PROGRESS = 0X119;             //进度条
    public final static int NONETWORK = 0X118;                 //无网络
    public final static int RPEPARE_DATA = 0X200;
    
    /**
     * Both delays are in milliseconds: 10 * 1000 = 10,000 for mConnectionDelay and 5 * 1000 =
     * 5,000 for mDelay.
     */
    public final static int mConnectionDelay = 10 * 1000;      
    public final static int mDelay = 5*1000;                   //延时5秒
    /**
     * Sender and receiver of an Intent must both use these constants. A mistyped literal key makes
     * the lookup return null or a default instead of failing.
     */
    public final static String EXTRAS_CHANNEL_ID = "id";       //频道ID
    public final static String EXTRAS_INDEX = "index";         //关键字索引
    public final static String EXTRAS_CHANNEL_NAME= "name";    //频道名字
    public final static String EXTRAS_ARTICLES = "articles";   //文章列表
    public final static String EXTRAS_ISTHIRDCHANNEL = "isThirdChannel";  //第三方频道
    public final static String EXTRAS_DETAILARTICLE= "article";           //正文页面传送的文章
    public final static String EXTRAS_ALLCHANNEL = "extras";              //频道管理
    public final static String EXTRAS_RESULT_STRING = "result_string";    //Result_string
    
    public final static String EXTRAS_SETTING_ITEM = "setting_item";      //setting页面item常量
    public final static String CREATE_DATE = "2016-12-30 10:12:12"; 
    public final static String NULL="null";
    /**
     * Channel identifiers are kept as strings, matching the String id fields of the models in this
     * package.
     */
    public final static String RECOMM_ARTICLE="10000";                     //推荐频道ID
    public final static String THIRDCHANNEL="1";                    //第三方频道（1）
    public final static String YOUSHENG_CHANNEL_ID="34";                   //有声有色频道ID
    public final static String TAG="family";                        //TAG
    /**
     * The three load modes are the ints 0, 1 and 2. A stored value outside this range matches none
     * of them.
     */
    public final static int ALWAYS_LOAD_MODE=0;                     //始终加载模式
    public final static int ONLY_NETWORK_LOAD_MODE=1;               //仅网络加载模式
    public final static int NEVER_LOAD_MODE=2;                      //永不加载模式
    /**
     * Changing any of these strings changes the key that every user of the constant reads and
     * writes, so values saved under the old string are no longer found.
     */
    public final static String CONFIG_FIELD_NEWS_PUSH_PHONE="news_push_phone";
    public final static String CONFIG_FIELD_NEWS_PHONE_SOUND="news_phone_sound";
    public final static String CONFIG_FIELD_NEWS_PHONE_QUAKE="news_phone_quake";
    public final static String CONFIG_FIELD_NEWS_ICON_MODE="news_icon_mode";
    public final static String CONFIG_FIELD_NEWS_PICTURE_MODE="news_picture_mode";
    public final static String CONFIG_FIELD_YOUSHENG_PLAY_MODE="yousheng_play_mode";
    public final static String CONFIG_FIELD_FONTSIZE="fontsize";
    public final static String CONFIG_FIELD_LAUNCHER_MODE="launcher_mode";  
    public final static String CONFIG_FIELD_UPDATE_ALL_CHANNEL="update_allchannel_time";
    public final static String CONFIG_FIELD_UPDATE_RECOMMEND_CHANNEL="update_recomchannel_time";
    public final static String CONFIG_FIELD_REFRESH_FRIST_ENTITY="frist_entity";
    public final static String CONFIG_FIELD_FRIST_ENTRY="frist_entry";
    public final static String CONFIG_FIELD_REFRESH_COMMON_ARTICLE="article_time";
    public final static String CONFIG_FIELD_REFRESH_RECOM_ARTICLE="recom_article_time";
    public final static String CONFIG_FIELD_ARTICLE_DETAIL_FONTSIZE="articl_detail_fontsize";
    public final static String CONFIG_VERSION="version";
    public final static String CONFIG="family_config";
    /**
     * 1000 * 60 * 60 * 24 = 86,400,000, which fits in an int. Multiplying it by 25 or more exceeds
     * Integer.MAX_VALUE (2,147,483,647), so longer spans need long arithmetic.
     */
    public final static int DAY_MILLISECOND=1000*60*60*24;//一天的毫秒数
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Empty hook that subclasses may override; calling it on a plain BaseActivity does nothing.
     */
    public void refreshUI() {
        
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with the onPause call so the agent sees each foreground start and end. A subclass
        // that overrides either method must still call super to keep the pair intact.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
