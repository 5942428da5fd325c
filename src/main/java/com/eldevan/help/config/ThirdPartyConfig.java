package com.eldevan.help.config;

/**
 * 第三方平台配置
 */
public class ThirdPartyConfig {
	//讯飞广告位id
	public static final String XUNFEI_AD_ID = "YOUR_XUNFEI_BANNER_AD_ID";
}
