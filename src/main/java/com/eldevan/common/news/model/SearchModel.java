/*
 * Search entry: a keyword list and a URL, both held by reference and null until set.
 */
package com.eldevan.common.news.model;

import java.util.List;

public class SearchModel {
    private List<String> keywordsList;
    private String mainUrl;

    /**
     * The getter has no get prefix and returns the stored list itself, not a copy.
     */
    public List<String> KeywordsList() {
        return keywordsList;
    }

    public void setKeywordsList(List<String> keywordsList) {
        this.keywordsList = keywordsList;
    }

    public String getUrl() {
        return mainUrl;
    }

    public void setUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }
}
