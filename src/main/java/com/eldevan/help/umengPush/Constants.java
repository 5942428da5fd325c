/*
 * Gives each push type a distinct int code, 1 to 5: update, create, add, clear all, or delete
 * status-bar notifications.
 */
package com.eldevan.help.umengPush;

public class Constants {

	/** 推送类型:更新状态栏通知 */
	public static final int UPDATE_LOCAL_NOTIFICATION = 1;
	/** 推送类型:创建状态栏通知 */
	public static final int CREATE_LOCAL_NOTIFICATION = 2;
	/** 推送类型:添加状态栏通知 */
	public static final int ADD_LOCAL_NOTIFICATION = 3;
	/** 推送类型:清楚所有状态栏通知 */
	public static final int CLEAR_LOCAL_NOTIFICATION = 4;
	/** 推送类型:删除状态栏通知 */
	public static final int DELETE_LOCAL_NOTIFICATION = 5;

}
