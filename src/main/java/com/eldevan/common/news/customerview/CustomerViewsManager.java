/*
 * Holds the public static string keys "weather", "search", "slider", "btn" and "news" for other
 * code to compare against.
 */
package com.eldevan.common.news.customerview;

/**
 * 自定义视图管理类
 */
public class CustomerViewsManager {
    public static String VIEW_WEATHER_KEYWORD = "weather";
    public static String VIEW_WEATHER_SEARCH = "search";
    public static String VIEW_WEATHER_SLIDE = "slider";
    public static String VIEW_WEATHER_BTN = "btn";
    public static String VIEW_WEATHER_NEWS = "news";
}
