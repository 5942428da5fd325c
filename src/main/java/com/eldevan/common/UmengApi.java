/*
 * Builds statistics event IDs by joining the last dot-separated segment of a package name with a
 * share type, so com.x.news with type 0 gives news_share_weixin_circle, and a name without dots is
 * used whole.
 */
package com.eldevan.common;

/**
 * 友盟统计事件ID
 */
public class UmengApi {

	// 分享方式：0朋友圈 1微信好友 2短信 3更多
	private static final String[] SHARE_NAMES = { "weixin_circle",
			"weixin_friend", "sms", "more" };

	/**
	 * 某个应用某种分享方式的事件ID，如 help_share_sms；未知的分享方式返回null（不统计）
	 */
	public static String getUmengCountID(String packageName, int shareType) {
		if (packageName == null || shareType < 0
				|| shareType >= SHARE_NAMES.length) {
			return null;
		}
		String app = packageName.substring(packageName.lastIndexOf('.') + 1);
		return app + "_share_" + SHARE_NAMES[shareType];
	}
}
