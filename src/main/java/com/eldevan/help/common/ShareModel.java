package com.eldevan.help.common;

/**分享结构体*/
public class ShareModel {
	/**分享图标连接*/
	public String shareIconUrl;
	/**分享标题*/
	public String shareTitle;
	/**分享内容*/
	public String shareContent;
	/**分享链接*/
	public String shareUrl;
}
