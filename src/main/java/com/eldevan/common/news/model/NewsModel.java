/*
 * Two public string fields, channel and source, with no behavior; both start null.
 */
package com.eldevan.common.news.model;

public class NewsModel {
    public String mChannel;
    public String mSource;
}
