package com.eldevan.common.account;

import com.eldevan.common.constants.URLConfig;

/**
 * 账号接口地址
 */
public class AccountAPI {
	/** 账号接口根地址，在应用服务器上，如 http://tmarket.vendor.example/index.php/ */
	public static final String URL_ROOT = URLConfig.getServer() + URLConfig.URL_ROOT;
}
