package com.eldevan.common.downloadmgr;

import java.util.ArrayList;

/**
 * Holds one download entry. The UI_LABEL constants are states and clsorder values used for the
 * section label rows, and the _ORDER values are the sort keys that place real tasks under those
 * labels.
 */
public class DownloadModel {
	// Constants----------------------------------------------------------------------------------
	private static final String Tag = DownloadModel.class.getSimpleName();

	// 正在下载 (label)
	public static final int DOWNLOAD_STATE_UI_LABEL_DOWNLOADING = 0;
	// 正在下载 order(correspond label  in TabDownLoad)
	public static final int DOWNLOAD_STATE_UI_LABEL_DOWNLOADING_ORDER = 1;
	// 正在下载
	public static final int DOWNLOAD_STATE_STARTING = 1;
	// 下载暂停
	public static final int DOWNLOAD_STATE_PAUSE = 2;
	// 安装完成 (label)
	public static final int DOWNLOAD_STATE_UI_LABEL_DOWNLOADED = 10;
	// 安装完成 order(correspond label  in TabDownLoad)
	public static final int DOWNLOAD_STATE_UI_LABEL_DOWNLOADED_ORDER = 11;
	// 安装完成
	public static final int DOWNLOAD_STATE_COMPLETE_INSTALL = 11;
	// 打开
	public static final int DOWNLOAD_STATE_COMPLETE_OPEN = 12;
	// 更新
	public static final int DOWNLOAD_STATE_COMPLETE_UPDATE = 13;

	// Fields--------------------------------------------------------------------------------
	// 下载状态
	public int down_state = DOWNLOAD_STATE_PAUSE;

	// 下载应用Id
	public int appId = 0;
	// 包ID
	public int id = 0;
	// 下载类型
	public int type = 1;
	/**
	 * A type value kept apart from the default type of 1.
	 */
	public static final int TYPE_IGNORE_DB = 2;

	
	// 下载地址
	public String url = "";
	// 文件路径
	public String filepath = null;
	// 下载apk名称
	public String name = "";
	// 包名
	public String packageName = "";
	// 下载apk的大小
	public long filesize = 0L;
	// 已下载数量的进度条
	public long progress = 0L;
	// 日期
	public long date = 0L;
	
	//图片路径
	public ArrayList<String> mPicUrlList = new ArrayList<String>(); 
	//简介
	public String description = "";
    //应用版本号
    public String version = "";
	//应用PicURL
	public String icon ;
	
	public int  serverid;

	// Constructors--------------------------------------------------------------------------------

	public DownloadModel() {}
}
