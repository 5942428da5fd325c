/*
 * Holds one channel's attributes as strings, filled from a server JSON object by
 * fillWithJSONObject and carried between Android components through a Parcel. writeToParcel and
 * CREATOR must use the same field order. fillWithJSONObject supplies a default priority when it is
 * absent, so compareTo, which orders channels by numeric priority, can parse it after a JSON fill.
 * The article list is set only through its setter; neither the parcel nor the JSON fill touches
 * it.
 */
package com.eldevan.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelModel implements BaseModel {

	private String id;
	private String name;
	private String bizAccountId;
	private String attenticonCount;
	private String channelIcon;
	private String channelDesc;
	private String backColor;
	private String isRecommend;
	private String isThirdChannel;
	private String priority;

	private String accountDesc;

	private String isvalid;

	/**
	 * Filled only through setArticles, so it stays null until a caller sets it.
	 */
	private List<BaseModel> articles;
	
	public String getAccountDesc() {
		return accountDesc;
	}

	public void setAccountDesc(String accountDesc) {
		this.accountDesc = accountDesc;
	}

	public List<BaseModel> getArticles() {
		return articles;
	}

	public void setArticles(List<BaseModel> articles) {
		this.articles = articles;
	}

	public String getIsvalid() {
		return isvalid;
	}

	public void setIsvalid(String isvalid) {
		this.isvalid = isvalid;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBizAccountId() {
		return bizAccountId;
	}

	public void setBizAccountId(String bizAccountId) {
		this.bizAccountId = bizAccountId;
	}

	public String getAttenticonCount() {
		return attenticonCount;
	}

	public void setAttenticonCount(String attenticonCount) {
		this.attenticonCount = attenticonCount;
	}

	public String getChannelIcon() {
		return channelIcon;
	}

	public void setChannelIcon(String channelIcon) {
		this.channelIcon = channelIcon;
	}

	public String getChannelDesc() {
		return channelDesc;
	}

	public void setChannelDesc(String channelDesc) {
		this.channelDesc = channelDesc;
	}

	public String getBackColor() {
		return backColor;
	}

	public void setBackColor(String backColor) {
		this.backColor = backColor;
	}

	public String getIsRecommend() {
		return isRecommend;
	}

	public void setIsRecommend(String isRecommend) {
		this.isRecommend = isRecommend;
	}

	public String getIsThirdChannel() {
		return isThirdChannel;
	}

	public void setIsThirdChannel(String isThirdChannel) {
		this.isThirdChannel = isThirdChannel;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written to the parcel, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int falgs) {
		// This write order is the parcel format: CREATOR reads the same twelve strings in exactly
		// this order, with isvalid and accountDesc after priority. A field added or moved here
		// must be changed in both places, or every later value shifts into the wrong field.
		dest.writeString(id);
		dest.writeString(name);
		dest.writeString(bizAccountId);
		dest.writeString(attenticonCount);
		dest.writeString(channelIcon);
		dest.writeString(channelDesc);
		dest.writeString(backColor);
		dest.writeString(isRecommend);
		dest.writeString(isThirdChannel);
		dest.writeString(priority);
		dest.writeString(isvalid);
		dest.writeString(accountDesc);
	}

	/**
	 * Android looks up this static field by name to rebuild a ChannelModel from a Parcel.
	 */
	public static final Parcelable.Creator<ChannelModel> CREATOR = new Parcelable.Creator<ChannelModel>() {

		@Override
		public ChannelModel[] newArray(int size) {
			return new ChannelModel[size];
		}

		@Override
		public ChannelModel createFromParcel(Parcel source) {
			// Each readString consumes the next string written by writeToParcel, so these calls
			// must keep its order.
			ChannelModel model = new ChannelModel();
			model.setId(source.readString());
			model.setName(source.readString());
			model.setBizAccountId(source.readString());
			model.setAttenticonCount(source.readString());
			model.setChannelIcon(source.readString());
			model.setChannelDesc(source.readString());
			model.setBackColor(source.readString());
			model.setIsRecommend(source.readString());
			model.setIsThirdChannel(source.readString());
			model.setPriority(source.readString());
			model.setIsvalid(source.readString());
			model.setAccountDesc(source.readString());
			return model;
		}
	};

	@Override
	public void fillWithJSONObject(JSONObject paramObject) {
		// optString gives an empty string for a missing key, so an absent field becomes "" rather
		// than null.
		id = paramObject.optString("id");
		name = paramObject.optString("name");
		bizAccountId = paramObject.optString("bizAccountId");
		attenticonCount = paramObject.optString("attenticonCount");
		channelIcon = paramObject.optString("channelIcon");
		channelDesc = paramObject.optString("channelDesc");
		backColor = paramObject.optString("backColor");
		isRecommend = paramObject.optString("isRecommend");
		isThirdChannel = paramObject.optString("isThirdChannel");
		isvalid = paramObject.optString("isvalid");
		accountDesc = paramObject.optString("accountDesc");
		priority = paramObject.optString("priority");
		
		// An empty priority gets a default: id "43" becomes "0" and any other id becomes "10000".
		// Through compareTo, channel 43 then sorts ahead of channels that received the default
		// value.
		if(priority.equals("")){
			if(id.equals("43")){
				priority = "0";
			}else{
				priority = "10000";
			}
		}
	}

	@Override
	public Map<String, BaseModel> toMap(JSONArray paramArray) {
		return null;
	}

	@Override
	public void fillWithJSONArray(JSONArray paramArray, Class<?> tClass) {
	}

	@Override
	public int compareTo(BaseModel another) {
		// Throws ClassCastException for an argument that is not a ChannelModel, and
		// NumberFormatException if either priority is not an integer string. The difference puts
		// lower values first: "5" against "12" gives -7.
		ChannelModel anotherChannel = (ChannelModel)another;  
		return Integer.parseInt(priority) - Integer.parseInt(anotherChannel.getPriority());
	}

	@Override
	public void fillWithJSONArray(JSONArray paramArray, Class<?> tClass,
			String articleid) {
	}

}
