/*
 * Channel entry with an id and name behind accessors, plus public type and priority fields
 * assigned directly; the ints default to 0.
 */
package com.eldevan.common.news.model;

public class ChannelModel {
    /**
     * Static and not final, so this value is shared by all instances and can be reassigned.
     */
    public static int TYPE_TITLE = 2;
    private String id;
    private String name;
    public int type;
    public int priority;  //item所在位置

    public String getId() {
        return id;
    }

    public void setId(String cid) {
        this.id = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String cname) {
        this.name = cname;
    }
}
