/*
 * Collects the Android package names used to find, launch or compare other apps, as public string
 * constants. Several names share a value: APK_COMMON_PN and APK_RUYI_COMMON_PN, APK_PLAYER_PN and
 * APK_MUSIC_PN, APK_NEWSCENTER_PN and APK_NEWSCENTER, and APK_VOICEPLAER_PN and APK_BOBAO_PN. A
 * comparison by value therefore cannot tell which constant of a pair a caller meant. Changing one
 * member of a pair does not change the other.
 */
package com.eldevan.common.constants;

public class PackageNameConstants {
	
	public static final String APK_CALENDAR_PN = "com.eldevan.calendar";
	/**
	 * 通用的一些uri，如无需自己设置默认主页动画等
	 */
	public static final String APK_COMMON_PN = "com.eldevan.common";
	/** 老版本的如意通信在android 2.2 & 2.3 上共享数据时使用的pk方式 
	 * 通过get方式拿到一个参数判断是5.0.0的使用else下面的预留值
	 * */
	public static final String APK_RUYI_COMMON_PN = "com.eldevan.common";
	public static final String APK_LELE_PN = "com.eldevan.lele";
	public static final String APK_PLAYER_PN = "com.eldevan.player";
	public static final String APK_NEWSCENTER_PN = "com.eldevan.newscenter";
	
	public static final String APK_PARENTSCREET_PN = "com.eldevan.market";
	
	
	public static final String APK_VOICEPLAER_PN = "com.iflytek.speechcloud";
	
	public static final String APK_FUMUBANG_PN = "com.eldevan.help";
	//家庭帮手即我们自己的help应用
	public static final String APK_ASSISTANT_PN = "com.eldevan.assistant";
	public static final String APK_ALIPAY_PN = "com.alipay.android.app";
	public static final String APK_WEIBO_PN = "com.sina.weibo";
	public static final String APK_WCHAT_PN = "com.tencent.mm";
	public static final String APK_QQ_PN = "com.tencent.mobileqq";
	public static final String APK_BAIDUMAP_PN = "com.baidu.BaiduMap";
	public static final String APK_GAODE_PN = "com.autonavi.minimap";

 	/**
 	 * Unlike the other constants, this value is not in dotted package-name form, so it cannot be
 	 * an installed app's package name.
 	 */
 	public static final String APK_DOWNLOAD_PN = "apk_other";

	/** 如意应用唯一报名与游益格式相同 */
	public static final String APK_RUYI_PN = "com.yaoo.qlauncher";
	public static final String APK_SOHUNEWS_PN = "com.sohu.newsclient";

	/** 如意应用说明书，从ruyiinstruction中独立出来 */
	public static final String APK_SHUOMINGSHU_PN = "com.yaoo.ruyiinstruction";

	public static final String APK_TTS_PN = "com.snda.tts.service";
	public static final String APK_BOBAO_PN = "com.iflytek.speechcloud";
	public static final String APK_VOICEHELP_PN = "com.iflytek.cmcc";
	public static final String APK_CHUNYU_PN = "me.chunyu.CYElder";
	
	public static final String APK_HAPPYLOOP_PN = "com.eldevan.happyloop";
	public static final String APK_MSGLOOP_PN = "com.eldevan.msglooper";
	public static final String APK_CALCULATOR_PN = "com.eldevan.calculator";
	public static final String APK_NOTEPAD_PN = "com.eldevan.notepad";
	public static final String APK_HEALTHALARM_PN = "com.eldevan.healthalarm";
	public static final String APK_SHOPPING_PN = "com.eldevan.shopping";
	/** 如意账户 */
	public static final String APK_ACCOUNT_PN = "com.eldevan.account";
	
	public static final String APK_MUSIC_PN = "com.eldevan.player";
	//系统音乐播放器
	public static final String APK_MUSIC_ANDROID = "com.android.music";
	
	
	//新闻中心  
	public static final String APK_NEWSCENTER = "com.eldevan.newscenter";

	//诺基亚安全中心
	public static final String APK_NOKIA_SAFECENTER = "com.nokia.safecenter";

	public static final String APK_HEALTHCENTER = "com.eldevan.healthcenter";

}
