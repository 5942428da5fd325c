// Stand-in for the Umeng push SDK's UMessage: a push message built from its JSON, as the push
// service sends it: {"msg_id":..,"display_type":"notification"|"custom","body":{"title":..,
// "text":..,"custom":..,"builder_id":..,"after_open":..,"url":..,"activity":..},"extra":{..}}.
// Only the fields the app reads.
package com.umeng.message.entity;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UMessage {

    public String msg_id;
    public String display_type;
    public String title;
    public String text;
    public String custom;
    public int builder_id;
    public String after_open;
    public String url;
    public String activity;
    public Map<String, String> extra;

    public UMessage(JSONObject json) throws JSONException {
        msg_id = json.optString("msg_id");
        display_type = json.optString("display_type", "notification");
        JSONObject body = json.getJSONObject("body");
        title = body.optString("title");
        text = body.optString("text");
        custom = body.optString("custom");
        builder_id = body.optInt("builder_id", 0);
        after_open = body.optString("after_open");
        url = body.optString("url");
        activity = body.optString("activity");
        JSONObject ext = json.optJSONObject("extra");
        if (ext != null) {
            extra = new HashMap<String, String>();
            Iterator<String> keys = ext.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                extra.put(key, ext.getString(key));
            }
        }
    }
}
