package com.eldevan.common.constants;

/**
 * @note 用于分享的第三方平台的配置
 */
public class ThridPartyShareConfig {
    /**
     * 微信、易信
     * @param packageName 应用的包名
     * @return 返回appid
     */
    public static String getWeixinAppId(String packageName){
        // Matching is exact and case-sensitive. An unlisted package returns null and a null
        // packageName throws NullPointerException. The values returned are key names, not ids.
        String appid = null;
        if(packageName.equals("com.yaoo.qlauncher")){
            appid = "WEIXIN_APP_ID_LAUNCHER";
        }else if(packageName.equals("com.eldevan.calendar")){
            appid = "WEIXIN_APP_ID_CALENDAR";
        }else if(packageName.equals("com.eldevan.lele")){
            appid = "WEIXIN_APP_ID_LELE";
        }else if(packageName.equals("com.eldevan.newscenter")){
            appid = "WEIXIN_APP_ID_NEWSCENTER";
        }else if(packageName.equals("com.eldevan.healthalarm")){
            appid = "WEIXIN_APP_ID_HEALTHALARM";
        }else if(packageName.equals("com.eldevan.help")){
            appid = "WEIXIN_APP_ID_HELP";
        }
        return appid;
    }
    
    /**
     * QQ
     * @param packageName 应用的包名
     * @return 返回appid
     */
    public static String getQQAppId(String packageName){
        // Only com.eldevan.lele has a QQ key. Every other package gets null.
        String appid = null;
        if(packageName.equals("com.eldevan.lele")){
            appid = "QQ_APP_ID_LELE";
        }
        return appid;
    }
}
