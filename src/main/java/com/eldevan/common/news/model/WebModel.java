/*
 * Holds one URL, which is null until setUrl is called.
 */
package com.eldevan.common.news.model;

public class WebModel {
    private String mainUrl;

    public String getUrl() {
        return mainUrl;
    }

    public void setUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }


}
