/*
 * Holds one push message so it can travel between activities as a Serializable intent extra. The
 * public fields carry display text, the after_open action and the target activity name. The extra
 * map holds string pairs that MessageDialogActivity looks up by the KEY_ constants below.
 */
package com.eldevan.help.umengPush;

import com.eldevan.fumubang.browser.WebBrowserMain;

import java.io.Serializable;
import java.util.Map;

public class PushMessageModel implements Serializable {

    /**
     * Reuses the browser's own extra name, so a URL extra arrives under the same key
     * WebBrowserMain reads.
     */
    public static String KEY_EXTRA_URL = WebBrowserMain.EXTRA_URL;
    /**
     * Flag keys such as this one are treated as true only when their value is "1".
     */
    public static String KEY_APP_UPDATE = "app_update";
    public static String KEY_Is_Post = "is_post";
    public static String KEY_Top_Color = "top_color";
    public static String KEY_Body_Color = "body_color";
    public static String KEY_Bottom_Text_Color = "bottom_text_color";
    public static String KEY_Bottom_Color = "bottom_bg_color";
    public static String KEY_Bottom_Text = "bottom_text";
    public static String KEY_AD_Img_Url = "ad_img_url";
    public static String KEY_AD_Detail_Url = "ad_detail_url";
    public static String KEY_AD_Main_Url = "ad_main_url";
    public static String KEY_AD_Close_Action = "close_img_action";
    public static String KEY_AD_Close_Url = "close_img_url";
    public static String KEY_App_Packagename = "app_pn";
    public static String KEY_Launch_App = "launchapp";

    /**
     * This is compared with go_activity and go_url. The activity field names a class inside this
     * app's package, and an empty one falls back to WebBrowserMain.
     */
    public String after_open;
    public String activity;
    public String sound;
    public String icon;
    public String img;
    public String url;
    public String title;
    public String text;
    public String custom;
    /**
     * This may be null. Readers go through getExtra and must cope with that.
     */
    private Map<String, String> extra;
    public boolean play_vibrate;
    public boolean play_lights;
    public boolean play_sound;
    public boolean screen_on;
    public int builder_id;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCustom() {
        return custom;
    }

    public void setCustom(String custom) {
        this.custom = custom;
    }

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    public void print() {
    }

}
