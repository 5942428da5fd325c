/*
 * Public title and small-picture strings with no behavior; both start null.
 */
package com.eldevan.common.news.model;

public class RecommendMessageModel {

    public String title;
    public String smallPic;
}
