/*
 * Holds one channel parsed from JSON and orders channels by a numeric priority. fillWithJSONObject
 * fills each text field, reading channelBigIcon from the newChannelIcon key. A channel with no
 * priority gets a default: channel 43 gets 0 and any other gets 10000. compareTo parses priority
 * strings as integers, so they must be numeric. Thirteen string fields cross a Parcel in one order
 * shared by writeToParcel and CREATOR; the article list and bAddChannel are not parceled.
 */
package com.eldevan.newscenterlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldevan.common.model.BaseModel;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelModel implements BaseModel
{
    private String id;

    private String name;

    private String bizAccountId;

    private String attenticonCount;

    private String channelIcon;

    private String channelBigIcon;

    private String channelDesc;

    private String backColor;

    private String isRecommend;

    private String isThirdChannel;

    private String accountDesc;

    /**
     * Public flag, false by default; nothing in this class sets it, and since it is not parceled,
     * a copy from CREATOR has it false.
     */
    public boolean bAddChannel = false;

    public String getAccountDesc()
    {
        return accountDesc;
    }

    public void setAccountDesc(String accountDesc)
    {
        this.accountDesc = accountDesc;
    }

    /**
     * Set only through setArticles; neither JSON parsing nor the Parcel touches it, so a parsed or
     * unparceled channel has it null.
     */
    private List<BaseModel> articles;

    public List<BaseModel> getArticles()
    {
        return articles;
    }

    public void setArticles(List<BaseModel> articles)
    {
        this.articles = articles;
    }

    private String isvalid;

    public String getIsvalid()
    {
        return isvalid;
    }

    public void setIsvalid(String isvalid)
    {
        this.isvalid = isvalid;
    }

    private String priority;

    public String getPriority()
    {
        return priority;
    }

    public void setPriority(String priority)
    {
        this.priority = priority;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getBizAccountId()
    {
        return bizAccountId;
    }

    public void setBizAccountId(String bizAccountId)
    {
        this.bizAccountId = bizAccountId;
    }

    public String getAttenticonCount()
    {
        return attenticonCount;
    }

    public void setAttenticonCount(String attenticonCount)
    {
        this.attenticonCount = attenticonCount;
    }

    public String getChannelIcon()
    {
        return channelIcon;
    }

    public void setChannelIcon(String channelIcon)
    {
        this.channelIcon = channelIcon;
    }

    public String getChannelBigIcon()
    {
        return channelBigIcon;
    }

    public void setChannelBigIcon(String channelBigIcon)
    {
        this.channelBigIcon = channelBigIcon;
    }

    public String getChannelDesc()
    {
        return channelDesc;
    }

    public void setChannelDesc(String channelDesc)
    {
        this.channelDesc = channelDesc;
    }

    public String getBackColor()
    {
        return backColor;
    }

    public void setBackColor(String backColor)
    {
        this.backColor = backColor;
    }

    public String getIsRecommend()
    {
        return isRecommend;
    }

    public void setIsRecommend(String isRecommend)
    {
        this.isRecommend = isRecommend;
    }

    public String getIsThirdChannel()
    {
        return isThirdChannel;
    }

    public void setIsThirdChannel(String isThirdChannel)
    {
        this.isThirdChannel = isThirdChannel;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Write order must match createFromParcel exactly; here priority, isvalid and accountDesc
        // follow isThirdChannel, which differs from the order the fields are declared in.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(bizAccountId);
        dest.writeString(attenticonCount);
        dest.writeString(channelIcon);
        dest.writeString(channelBigIcon);
        dest.writeString(channelDesc);
        dest.writeString(backColor);
        dest.writeString(isRecommend);
        dest.writeString(isThirdChannel);
        dest.writeString(priority);
        dest.writeString(isvalid);
        dest.writeString(accountDesc);
    }

    @Override
    public void fillWithJSONObject(JSONObject jsonObject)
    {
        id = jsonObject.optString("id");
        name = jsonObject.optString("name");
        bizAccountId = jsonObject.optString("bizAccountId");
        attenticonCount = jsonObject.optString("attenticonCount");
        channelIcon = jsonObject.optString("channelIcon");
        // The large icon is read from the newChannelIcon key, not from a key named after the
        // field.
        channelBigIcon = jsonObject.optString("newChannelIcon");
        channelDesc = jsonObject.optString("channelDesc");
        backColor = jsonObject.optString("backColor");
        isRecommend = jsonObject.optString("isRecommend");
        isThirdChannel = jsonObject.optString("isThirdChannel");
        isvalid = jsonObject.optString("isvalid");
        accountDesc = jsonObject.optString("accountDesc");
        priority = jsonObject.optString("priority");

        // optString returns an empty string for a missing key, so an absent priority also takes
        // this branch, and priority always holds a number string when the JSON gave none.
        if (priority.equals(""))
        {
            // Example: channel 43 with no priority gets 0 and sorts ahead of every channel
            // defaulted to 10000.
            if (id.equals("43"))
            {
                // 43号频道优先级最高
                priority = "0";
            }
            else
            {
                // 服务端传值为“”时，把优先级最低
                priority = "10000";
            }
        }
    }

    public static final Parcelable.Creator<ChannelModel> CREATOR = new Parcelable.Creator<ChannelModel>()
    {
        public ChannelModel[] newArray(int size)
        {
            return new ChannelModel[size];
        }

        public ChannelModel createFromParcel(Parcel source)
        {
            // Reads strings in writeToParcel's order; the article list and bAddChannel are not
            // restored.
            ChannelModel channel = new ChannelModel();
            channel.setId(source.readString());
            channel.setName(source.readString());
            channel.setBizAccountId(source.readString());
            channel.setAttenticonCount(source.readString());
            channel.setChannelIcon(source.readString());
            channel.setChannelBigIcon(source.readString());
            channel.setChannelDesc(source.readString());
            channel.setBackColor(source.readString());
            channel.setIsRecommend(source.readString());
            channel.setIsThirdChannel(source.readString());
            channel.setPriority(source.readString());
            channel.setIsvalid(source.readString());
            channel.setAccountDesc(source.readString());
            return channel;
        }
    };

    /**
     * Returns null; this model builds no map from an array.
     */
    @Override
    public Map<String, BaseModel> toMap(JSONArray jsonArray)
    {
        return null;
    }

    @Override
    public void fillWithJSONArray(JSONArray jsonArray, Class<?> clazz)
    {
    }

    @Override
    public int compareTo(BaseModel another)
    {
        // Ascending priority, so a smaller number sorts first. Example: priorities 0 and 10000
        // give -10000, so the first channel comes first. A non-numeric priority makes
        // Integer.parseInt throw NumberFormatException, and the argument must be a ChannelModel.
        ChannelModel channel = (ChannelModel) another;
        return Integer.parseInt(priority) - Integer.parseInt(channel.getPriority());
    }

    @Override
    public void fillWithJSONArray(JSONArray jsonArray, Class<?> clazz, String excludeArticleID)
    {

    }

}
