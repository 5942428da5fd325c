/*
 * Holds constants shared by the news library: key names and storage paths for channel data, icons
 * and cached article text and images. Every path except CHANNELSINFO_PATH is built by prefixing
 * SD_PATH, which is read once when the class first loads.
 */
package com.eldevan.newscenterlib;

import android.os.Environment;

public class Config {

	public static final String SD_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * Captured once at class load, so a later mount or unmount is not reflected here;
	 * NewsPagerActivity re-reads the state in onCreate for its own flag.
	 */
	public static final String SDCARDSTATE = Environment
			.getExternalStorageState();

	public final static String ALLCHANNEL = "newAllChannel";

	public final static String RECOMMEND_CHANNEL = "recommendChannel";

	public final static String CHANNEL_ADD = "addChannelInfo";

	/**
	 * Unlike the paths below, this one has no SD_PATH prefix, so callers must supply the root
	 * themselves.
	 */
	public final static String CHANNELSINFO_PATH = "/ruyiui/file";

	/***图标缓存路径*/
	public final static String CHANNELSICON = SD_PATH + "/ruyiui/icon";

	/**
	 * 频道数据目录
	 * */
	public static final String CHANNEL_PATH = SD_PATH + "/ruyiui/dataStr";
	
	/**频道中某个频道的内容*/
	public static final String CHANNELSCACHE_CONTENT = SD_PATH
			+ "/ruyiui/cache/article/Content";
	
	/**频道图片内容*/
	public static final String CHANNELSCACHE_IMAGE = SD_PATH
			+ "/ruyiui/cache/article/Image";
	
	/**全部频道数据文件路径*/
	public final static String CHANNELSDATA = SD_PATH
			+ "/ruyiui/dataStr/AllAddChannelInfo";
	
	/**已添加频道列表路径*/
	public final static String CHANNELSCACHE_ADD = SD_PATH
			+ "/ruyiui/dataStr/addChannelInfo";

	public static String CACHE = "cache";

}
