/*
 * Builds endpoint URL strings by joining a root address with admin or mobile path segments, checks
 * whether a package is installed, and manages one lazily created Volley request queue shared
 * across the process. Requests added through addToRequestQueue always get a tag, so
 * cancelPendingRequests can later drop them by that tag. The queue exists only after the first
 * getRequestQueue call, made directly or through addToRequestQueue. Cancelling before then does
 * nothing.
 */
package com.eldevan.common.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.Volley;

public class CommonUtil {
    /**
     * The URL constants below are joined from these three when the class initializes, so
     * reassigning these fields afterwards leaves the already built URLs unchanged.
     */
    public static String HELP_ROOT_URL = "http://backstage.example/";
    public static String GIFT_ADMIN = "index.php/Admin/";
    public static String GIFT_MOBILE = "index.php/Mobile/";

    /**
     * 搜索界面URL
     */
    public static String HELP_MSKIPURL_BY_POST = HELP_ROOT_URL + GIFT_ADMIN + "Index/searchGiftShare?tags=" ;
    /**
     * 详情页面URL
     */
    public static String HELP_MSKIPURL_BY_GET = HELP_ROOT_URL + GIFT_ADMIN + "Index/sperformDetailShare?action=";

    /**
     * 分享到微信有首页数据
     */
    public static String HELP_SHARE_TO_WEIXIN_WITH_HOME = HELP_ROOT_URL+GIFT_ADMIN+"Index/weChatAuthoShare?type=0";


    /**
     * 分享到微信有标签数据
     */
    public static String HELP_SHARE_TO_WEIXIN_WITH_TAG = HELP_ROOT_URL+GIFT_ADMIN+"Index/weChatAuthoShare?type=1&tags=";

    /**
     * 分享到微信有场合和才艺数据
     */
    public static String HELP_SHARE_TO_WEIXIN_WITH_SPECT_OR_OCATION = HELP_ROOT_URL+GIFT_ADMIN+"Index/weChatAuthoShare?type=2&sid=";

    /**
     * 分享到微信有礼物详情页数据
     */
    public static String HELP_SHARE_TO_WEIXIN_WITH_GIFT_DETEIL = HELP_ROOT_URL+GIFT_ADMIN+"Index/weChatAuthoShare?type=3&gid=";

    /**
     * 分享就根据礼物Id生成bitmap
     */
    public static String HELP_SHARE_TO_GET_BITMAP = HELP_ROOT_URL+GIFT_MOBILE+"Gift/sperformDetailShare";

    /**
     * 分享就根据标签生成bitmap
     */
    public static String HELP_SHARE_TO_TAG_BITMAP = HELP_ROOT_URL+GIFT_MOBILE+"Gift/searchGiftShare";
    /**
     * 判断一个APK是否已安装
     */
    public static boolean getInstalledState(String packageName,
                                            Context context) {
        boolean bInstall = false;
        // A null or empty name returns false before the package manager is queried.
        if (packageName == null || packageName.length() == 0)
            return false;
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            if (info != null)
                bInstall = true;
            else
                bInstall = false;
        } catch (PackageManager.NameNotFoundException e) {
            bInstall = false;
        }
        return bInstall;
    }
	
	/**
	 * One queue for every caller, created on demand by getRequestQueue.
	 */
	private static RequestQueue mRequestQueue;

    /**
     * Adds the specified request to the global queue, using the given tag or the default tag.
     */
    public static <T> void addToRequestQueue(Request<T> req,String tag,Context mContext) {
        // set the default tag if tag is empty
        req.setTag(TextUtils.isEmpty(tag)?"yy55gg":tag);
        VolleyLog.d("Adding request to queue: %s", req.getUrl());
        // getRequestQueue creates the queue here if this is the first request.
        getRequestQueue(mContext).add(req);
    }

    public static  com.android.volley.RequestQueue getRequestQueue(Context mContext) {
        // Only the context from the first call is used to build the queue; contexts passed later
        // are ignored.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }

        return mRequestQueue;
    }

    /**
     * Cancels all pending requests by the specified TAG, it is important
     * to specify a TAG so that the pending/ongoing requests can be cancelled.
     */
    public static void cancelPendingRequests(Object tag) {
        // If no request was ever queued, the queue does not exist yet and there is nothing to
        // cancel.
        if (mRequestQueue != null) {
            mRequestQueue.cancelAll(tag);
        }
    }
}
