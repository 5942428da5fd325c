/*
 * Shared base for the app's activities. It holds the preference file and key names, intent extra
 * keys, channel ids, load modes, delays and handler message codes that subclasses refer to. It
 * also reports each resume and pause to MobclickAgent, so analytics sessions follow the activity
 * lifecycle. A subclass that overrides onResume or onPause must call through to super, or that
 * reporting stops.
 */
package com.eldevan.fumubang;

import android.app.Activity;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {

	public static final String TAG = "family";

	/**
	 * Name of the preferences file. The CONFIG_FIELD_* strings below are keys inside it. If a
	 * key's spelling changes, values saved under the old spelling can no longer be read through
	 * the new key.
	 */
	public final static String CONFIG = "family_config";
	public final static String CONFIG_FIELD_NEWS_PICTURE_MODE = "news_picture_mode";
	public final static String CONFIG_FIELD_FONTSIZE = "fontsize";
	public final static String CONFIG_FIELD_ARTICLE_DETAIL_FONTSIZE = "articl_detail_fontsize";
	public final static String CONFIG_FIELD_FONTSIZE_LEVEL = "fontsize_LEVEL";
	public final static String CONFIG_FIELD_FRIST_ENTRY = "frist_entry";
	public final static String CONFIG_FIELD_LAUNCHER_MODE = "launcher_mode";

	/** Push and Poll */
	public final static String CONFIG_FIELD_NEWS_PUSH_PHONE = "news_push_phone";
	public final static String CONFIG_FIELD_NEWS_PHONE_QUAKE = "news_phone_quake";
	public final static String CONFIG_FIELD_NEWS_PHONE_SOUND = "news_phone_sound";
	public final static String CONFIG_FIELD_NEWS_ICON_MODE = "news_icon_mode";
	public final static String CONFIG_FIELD_UPDATE_RECOMMEND_CHANNEL = "update_recomchannel_time";
	public final static String CONFIG_FIELD_UPDATE_ALL_CHANNEL = "update_allchannel_time";
	public final static String CONFIG_FIELD_REFRESH_FRIST_ENTITY = "frist_entity";
	public final static String CONFIG_FIELD_REFRESH_RECOM_ARTICLE = "recom_article_time";
	public final static String CONFIG_FIELD_REFRESH_COMMON_ARTICLE = "article_time";
	// yousheng play mode
	public final static String CONFIG_FIELD_YOUSHENG_PLAY_MODE = "yousheng_play_mode";

	public final static String CONFIG_VERSION = "version";

	public final static String EXTRAS_SETTING_ITEM = "setting_item";
	public final static String EXTRAS_DETAILARTICLE = "article";
	public final static String EXTRAS_ISTHIRDCHANNEL = "isThirdChannel";
	public final static String EXTRAS_INDEX = "index";
	/** all channel extras */
	public final static String EXTRAS_ALLCHANNEL = "extras";
	public final static String EXTRAS_RESULT_STRING = "result_string";
	public final static String EXTRAS_CHANNEL_ID = "id";
	public final static String EXTRAS_CHANNEL_NAME = "name";
	public final static String EXTRAS_ARTICLES = "articles";
	public final static String CREATE_DATE = "2016-12-30 10:12:12";

	public static final String RECOMM_ARTICLE = "10000";
	public static final String THIRDCHANNEL = "1";
	/**
	 * This is the four-letter text, not a null reference, so compare it with equals.
	 */
	public static final String NULL = "null";
	public static final String YOUSHENG_CHANNEL_ID = "34";

	/**
	 * Both values are in milliseconds: 10 000 for the connection delay and 5 000 for the general
	 * delay.
	 */
	public static final int mConnectionDelay = 10 * 1000;
	public static final int mDelay = 5 * 1000;
	public static final int DELAY_AFTER_HIDDEN = 0x111;
	/**
	 * 24 * 3600 * 1000 = 86 400 000 ms, which fits in an int. Multiplying by more days in int
	 * arithmetic overflows past about 24 days, so widen to long first.
	 */
	public static final int DAY_MILLISECOND = 24 * 3600 * 1000;

	/**
	 * Three load modes numbered 0 to 2. A stored value outside that range matches none of them.
	 */
	public static final int ALWAYS_LOAD_MODE = 0;
	public static final int ONLY_NETWORK_LOAD_MODE = 1;
	public static final int NEVER_LOAD_MODE = 2;

	/** channel */
	public static final int DOWNLOAD_CHANNELJSON = 0x100;
	public static final int READFILEED = 0x101;
	public static final int RECOMMENED_READFILEED = 0x109;
	/** ARTICLELIST */
	public static final int DOWNLOAD_ARTICLEJSON = 0x103;
	public static final int DETAIL_LOAD_IMAGE = 0x104;
	public static final int DETAIL_DOWNLOAD_IMAGE = 0x105;
	public static final int FORRESULT = 0x106;
	public static final int AUTO_INCREMENT = 0x107;
	public static final int INITDATA_COMPLETE = 0x108;
	
	/** handler message codes */
	public static final int READ_ARTICLE_CONTENT = 0x112;
	public static final int PARSE_FAILED = 0x113;
	public static final int DOWNLOAD_FAIL = 0x114;
	public static final int LISTVIEW_DOWNLOAD = 0x115;
	public static final int NODATA_LOAD_MORE = 0x116;
	public static final int DOWNLOAD_ALLCHANNEL = 0x117;
	public static final int NONETWORK = 0x118;
	public static final int LOAD_PROGRESS = 0x119;
	/** about yousheng */
	public static final int RPEPARE_DATA = 0x200;
	
	

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Empty by default. A subclass supplies its own refresh by overriding it; callers get no
	 * behaviour otherwise.
	 */
	public void refreshUI() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Called after super so the analytics session starts once the activity is resumed. It
		// pairs with the onPause call below.
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the onResume call. Without it the agent would not see the activity leave the
		// foreground.
		MobclickAgent.onPause(this);
	}

}
