/*
 * Weather entry holding a keyword list by reference and an int index that defaults to 0.
 */
package com.eldevan.common.news.model;

import java.util.List;

public class WeatherModel {
    private List<String> keywordsList;// 列表 城市天气
    private int index; // 	描述：何处添加

    /**
     * The getter has no get prefix and returns the stored list itself.
     */
    public List<String> KeywordsList() {
        return keywordsList;
    }

    public void setKeywordsList(List<String> keywordsList) {
        this.keywordsList = keywordsList;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
