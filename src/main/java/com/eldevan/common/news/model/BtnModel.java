/*
 * Plain data holder for a button entry: its name, two ids, a URL, a list string and a picture URL,
 * each set and read through accessors. The picture and URL accessors are named getPic/setPic and
 * getUrl/setUrl, but they read and write the picUrl and mainUrl fields. Every field is null until
 * set.
 */
package com.eldevan.common.news.model;

public class BtnModel {
    private String btnname;
    private String btnid;
    private String mainUrl;
    private String list;
    private String picUrl;
    private String bid;

    public String getBid() {
        return bid;

    }

    public void setBid(String bid) {
        this.bid = bid;
    }

    public String getBtnid() {
        return btnid;
    }

    public void setBtnid(String btnid) {
        this.btnid = btnid;
    }

    public String getBtnname() {
        return btnname;
    }

    public void setBtnname(String btnname) {
        this.btnname = btnname;
    }

    public String getList() {
        return list;
    }

    public void setList(String list) {
        this.list = list;
    }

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
