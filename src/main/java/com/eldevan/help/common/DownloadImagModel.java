/*
 * A plain data holder for one downloadable image; its fields are public and set directly by
 * callers.
 */
package com.eldevan.help.common;

/**大图下载结构体*/
public class DownloadImagModel {
	/**图片id*/
	public int id;
	/**图片名称*/
	public String name;
	/**下载地址*/
	public String url;
	/**大图地址*/
	public String url_big;
	/**图片大小*/
	public long size;
	/**本地图片路径*/
	public String descPic;

	public String getDescPic() {
		return descPic;
	}
}
