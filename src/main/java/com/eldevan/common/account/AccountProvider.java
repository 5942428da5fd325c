/*
 * Content URIs for account data held by another app's provider: two authorities, LELE and PARENT,
 * each with the same three tables account, consume and family, so a caller picks one variant per
 * table.
 */
package com.eldevan.common.account;

import android.net.Uri;

/**
 * 账号数据所在的 ContentProvider（由桌面应用提供）的地址：
 * 账号表、消费记录表、家人表各一个。
 */
public class AccountProvider {
	private static final String AUTHORITY_LELE = "com.eldevan.lele.accountprovider";
	private static final String AUTHORITY_PARENT = "com.yaoo.qlauncher.accountprovider";

	/**
	 * Each Uri is parsed once, when the class loads; these are whole-table URIs with no row id.
	 */
	public static final Uri URI_ACCOUNT_LELE = Uri.parse("content://" + AUTHORITY_LELE + "/account");
	public static final Uri URI_ACCOUNT_PARENT = Uri.parse("content://" + AUTHORITY_PARENT + "/account");
	public static final Uri URI_CONSUM_LELE = Uri.parse("content://" + AUTHORITY_LELE + "/consume");
	public static final Uri URI_CONSUM_PARENT = Uri.parse("content://" + AUTHORITY_PARENT + "/consume");
	public static final Uri URI_FAMILY_LELE = Uri.parse("content://" + AUTHORITY_LELE + "/family");
	public static final Uri URI_FAMILY_PARENT = Uri.parse("content://" + AUTHORITY_PARENT + "/family");
}
