/*
 * A base activity for the news browser screens that holds the constants they share: keys for a
 * preference file, intent extra names, load modes and message codes. Its own behaviour is in
 * onResume and onPause, which report each screen's session to the MobclickAgent analytics library,
 * so every subclass gets this reporting just by extending it. refreshUI is an empty hook.
 */
package com.eldevan.common.news.browser;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {
	public static final String TAG = "family";
	public static final String NULL = "null";
	public static final String YOUSHENG_CHANNEL_ID = "34";
	public static final String RECOMM_ARTICLE = "10000";

	public static final String CREATE_DATE = "2016-12-30 10:12:12";

	/**
	 * CONFIG names the preference store, and the CONFIG_FIELD_* constants are keys inside it; for
	 * example, FumubangRecommand reads CONFIG_FIELD_FONTSIZE_LEVEL through PreferenceUtils with a
	 * default of 1.
	 */
	public static final String CONFIG = "family_config";
	public static final String CONFIG_VERSION = "version";
	public static final String CONFIG_FIELD_FRIST_ENTRY = "frist_entry";
	public static final String CONFIG_FIELD_REFRESH_FRIST_ENTITY = "frist_entity";
	public static final String CONFIG_FIELD_REFRESH_COMMON_ARTICLE = "article_time";
	public static final String CONFIG_FIELD_REFRESH_RECOM_ARTICLE = "recom_article_time";
	public static final String CONFIG_FIELD_UPDATE_RECOMMEND_CHANNEL = "update_recomchannel_time";
	public static final String CONFIG_FIELD_UPDATE_ALL_CHANNEL = "update_allchannel_time";
	public static final String CONFIG_FIELD_NEWS_PUSH_PHONE = "news_push_phone";
	public static final String CONFIG_FIELD_NEWS_PHONE_SOUND = "news_phone_sound";
	public static final String CONFIG_FIELD_NEWS_PHONE_QUAKE = "news_phone_quake";
	public static final String CONFIG_FIELD_NEWS_PICTURE_MODE = "news_picture_mode";
	public static final String CONFIG_FIELD_LAUNCHER_MODE = "launcher_mode";
	public static final String CONFIG_FIELD_ARTICLE_DETAIL_FONTSIZE = "articl_detail_fontsize";
	public static final String CONFIG_FIELD_YOUSHENG_PLAY_MODE = "yousheng_play_mode";
	public static final String CONFIG_FIELD_NEWS_ICON_MODE = "news_icon_mode";
	public static final String CONFIG_FIELD_FONTSIZE = "fontsize";
	public static final String CONFIG_FIELD_FONTSIZE_LEVEL = "fontsize_LEVEL";

	/**
	 * The three load modes are 0, 1 and 2, so they form their own small group, separate from the
	 * message codes below.
	 */
	public static final int ALWAYS_LOAD_MODE = 0x0000;
	public static final int ONLY_NETWORK_LOAD_MODE = 0x0001;
	public static final int NEVER_LOAD_MODE = 0x0002;

	/**
	 * No two message codes in this class share a value: the hex ones lie between 0x0100 and 0x0111
	 * (273) plus 0x200, and the decimal ones, 274 to 281, follow straight on from 0x0111.
	 */
	public static final int DOWNLOAD_CHANNELJSON = 0x0100;
	public static final int READFILEED = 0x0101;
	public static final int DOWNLOAD_ARTICLEJSON = 0x0103;
	public static final int DETAIL_LOAD_IMAGE = 0x0104;
	public static final int DETAIL_DOWNLOAD_IMAGE = 0x0105;

	public static final int FORRESULT = 0x0106;

	public static final int AUTO_INCREMENT = 0x0107;
	public static final int INITDATA_COMPLETE = 0x0108;
	public static final int RECOMMENED_READFILEED = 0x0109;

	public static final int RPEPARE_DATA = 0x200;

	/**
	 * Its value is 86,400,000 and it is an int.
	 */
	public static final int DAY_MILLISECOND = 24 * 60 * 60 * 1000;

	public static final int mDelay = 5000;
	public static final int mConnectionDelay = 10000;

	public static final int DELAY_AFTER_HIDDEN = 0x0111;

	public static final String EXTRAS_RESULT_STRING = "result_string";

	public static final String EXTRAS_CHANNEL_NAME = "name";
	public static final String EXTRAS_CHANNEL_ID = "id";
	public static final String EXTRAS_ARTICLES = "articles";
	public static final String EXTRAS_DETAILARTICLE = "article";
	public static final String EXTRAS_ALLCHANNEL = "extras";
	public static final String EXTRAS_INDEX = "index";
	public static final String EXTRAS_SETTING_ITEM = "setting_item";

	public static final String EXTRAS_ISTHIRDCHANNEL = "isThirdChannel";

	public static final String THIRDCHANNEL = "1";

	public static final int READ_ARTICLE_CONTENT = 274;

	public static final int DOWNLOAD_FAIL = 276;
	public static final int LISTVIEW_DOWNLOAD = 277;
	public static final int NODATA_LOAD_MORE = 278;
	public static final int DOWNLOAD_ALLCHANNEL = 279;
	public static final int PARSE_FAILED = 275;
	public static final int LOAD_PROGRESS = 281;
	public static final int NONETWORK = 280;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * 刷新UI，由子类实现
	 */
	public void refreshUI() {
	}

	class NetworkRecevice extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

		}

	}

	/**
	 * super.onResume runs first, then MobclickAgent.onResume; a subclass that overrides this must
	 * call super, or its screen stops being counted.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	/**
	 * This pairs with onResume; if either call is skipped, the analytics session for the screen is
	 * left open or is never started.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}
}
