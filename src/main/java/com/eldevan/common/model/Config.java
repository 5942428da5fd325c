/*
 * Collects the external-storage paths and file names shared by the download and cache code; most
 * paths hang off SD_PATH under a family folder, and the bare names are joined to a directory where
 * they are used.
 */
package com.eldevan.common.model;

import android.os.Environment;

/**
 * 用来存放一些配置信息
 */
public class Config {
	
	/**
	 * Evaluated once when the class loads, so every path built from it keeps the storage root seen
	 * at that moment.
	 */
	public static final String SD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	/**
	 * Also a one-time snapshot: a card mounted or removed later is not reflected here.
	 */
	public static final String SDCARDSTATE = Environment.getExternalStorageState();
	
	/**
	 * 默认频道存数assets指定路径，在assets/channel/defaultChannel中
	 */
	public static final String ASSETS_DEFAULTCHANNEL = "channel/defaultChannel";
	
	/**
	 * 存放频道的icon的路径
	 */
	public static final String CHANNELSICON = SD_PATH + "/family/icon";

	/**
	 * 存放默认频道的路径
	 */
	
	public static final String CHANNEL_PATH = SD_PATH + "/family/dataStr";

	/**
	 * 存放频道的路径
	 */
	public static final String CHANNELSINFO_PATH = "/family/file";

	/**
	 * 存放文章的路径
	 */
	public static final String CHANNELSCACHE_CONTENT = SD_PATH + "/family/cache/article/Content";

	/**
	 * 存放图片的路径
	 */
	public static final String CHANNELSCACHE_IMAGE = SD_PATH + "/family/cache/article/Image";

	/**
	 * 存放某一频道文章列表的路径
	 */
	public static final String CHANNELSDATA = SD_PATH + "/family/dataStr/AllAddChannelInfo";

	/**
	 * 添加频道保存JSONArray的路径
	 */
	public static final String CHANNELSCACHE_ADD = SD_PATH + "/family/dataStr/addChannelInfo";

	/**
	 * 预定义的所有频道
	 */
	public static final String ALLCHANNEL = "newAllChannel";

	/**
	 * 添加频道JAVA String
	 */
	public static final String CHANNEL_ADD = "addChannelInfo";
	
	/**
	 *  推荐频道
	 */
	public static final String RECOMMEND_CHANNEL = "recommendChannel";
}
