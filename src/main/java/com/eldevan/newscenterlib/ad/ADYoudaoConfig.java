/*
 * Holds keyword strings and ad IDs for the article-detail and recommended-list ad slots, plus a
 * process-wide list of clicked ad titles that addToClickedList fills and isClicked searches.
 */
package com.eldevan.newscenterlib.ad;

import java.util.ArrayList;

public class ADYoudaoConfig {

    public static final String news_article_detail_keywords = "如意手机更懂父母";
    public static final String news_article_detail_adids = "YOUR_YOUDAO_ARTICLE_DETAIL_AD_ID";

    public static final String news_recommand_articlelist_keywords = "最懂父母的老人智能桌面系统";
    public static final String news_recommand_articlelist_adids = "YOUR_YOUDAO_ARTICLE_LIST_AD_ID";
    /**
     * Static and unsynchronized, it keeps duplicate titles, so a lookup scans every entry added
     * since the class loaded.
     */
    public static ArrayList<String> mClickedAdTitleList = new ArrayList<>();

    public static void addToClickedList(String title) {
        if(mClickedAdTitleList != null)
          mClickedAdTitleList.add(title);
    }

    public static boolean isClicked(String title) {
        if(mClickedAdTitleList != null)
           return mClickedAdTitleList.contains(title);
        else
         return false;
    }
}
