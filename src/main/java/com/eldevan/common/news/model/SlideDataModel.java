/*
 * A picture URL and a link URL; SlideBannerView loads getPic for each page and passes the whole
 * model to its click listener.
 */
package com.eldevan.common.news.model;

public class SlideDataModel {

    private String picUrl;
    private String mainUrl;

    public String getPic() {
        return picUrl;
    }

    public void setPic(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getUrl() {
        return mainUrl;
    }

    public void setUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }


}
