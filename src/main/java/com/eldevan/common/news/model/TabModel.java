/*
 * Navigation tab entry with the same six string fields as BtnModel, each null until set. The
 * display name is reached through getName/setName, while the picture and link go through getPic
 * and getUrl, which back the picUrl and mainUrl fields.
 */
package com.eldevan.common.news.model;

public class TabModel {
    private String bid;
    private String btnid; // 该导航编号ID
    private String btnname; // 该导航显示名字
    private String mainUrl; // 点击后链接地址
    private String list;
    private String picUrl;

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

    /**
     * Reads the btnname field.
     */
    public String getName() {
        return btnname;
    }

    public void setName(String btnname) {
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
