/*
 * Holds one news item, or the channel it belongs to, as plain string fields. The fields are filled
 * from a JSON object by key name, or passed between Android components through a Parcel.
 * writeToParcel and CREATOR.createFromParcel must handle the same 22 fields in the same order.
 * compareTo orders items by their createDate strings, from the largest string to the smallest.
 */
package com.eldevan.newscenterlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldevan.common.model.BaseModel;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsModel implements BaseModel {
	/**
	 * Every field is a String, including counts such as readCount and attentionCount and flags
	 * such as isvalidate; nothing here converts them to numbers or booleans. The fields are
	 * public, so callers can bypass the accessors.
	 */
	public String id;
	public String createDate;
	public String channelId;
	public String articleIcon;
	public String articleLogo;
	public String backColor;
	public String bizAccountId;
	public String articleDesc;
	public String name;
	public String mp3;
	public String attentionCount;
	public String channelDesc;
	public String title;
	public String isvalidate;
	public String choose;
	public String readCount;
	public String favorites;
	public String author;
	public String isRecommend;  //是否推荐到首页
	public String priority; //排序值
	public String link; //文章来源
	public String channelIcon; //频道的icon

	public String getChannelIcon() {
		return channelIcon;
	}

	public void setChannelIcon(String channelIcon) {
		this.channelIcon = channelIcon;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getPriority() {
		return priority;
	}

	public void setPriority(String priority) {
		this.priority = priority;
	}

	public String getIsRecommend() {
		return isRecommend;
	}

	public void setIsRecommend(String isRecommend) {
		this.isRecommend = isRecommend;
	}

	public String getChannelDesc() {
		return channelDesc;
	}

	public void setChannelDesc(String channelDesc) {
		this.channelDesc = channelDesc;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMp3() {
		return mp3;
	}

	public void setMp3(String mp3) {
		this.mp3 = mp3;
	}

	public String getAttentionCount() {
		return attentionCount;
	}

	public void setAttentionCount(String attentionCount) {
		this.attentionCount = attentionCount;
	}

	public String getBackColor() {
		return backColor;
	}

	public void setBackColor(String backColor) {
		this.backColor = backColor;
	}

	public String getArticleLogo() {
		return articleLogo;
	}

	public void setArticleLogo(String articleLogo) {
		this.articleLogo = articleLogo;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getIsvalidate() {
		return isvalidate;
	}

	public void setIsvalidate(String isvalidate) {
		this.isvalidate = isvalidate;
	}

	public String getChoose() {
		return choose;
	}

	public void setChoose(String choose) {
		this.choose = choose;
	}

	@Override
	public int describeContents() {
		// Zero means the parcel holds no file descriptors.
		return 0;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getArticleDesc() {
		return articleDesc;
	}

	public void setArticleDesc(String articleDesc) {
		this.articleDesc = articleDesc;
	}

	public String getBizAccountId() {
		return bizAccountId;
	}

	public void setBizAccountId(String bizAccountId) {
		this.bizAccountId = bizAccountId;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getArticleIcon() {
		return articleIcon;
	}

	public void setArticleIcon(String articleIcon) {
		this.articleIcon = articleIcon;
	}

	/**
	 * Reads the same createDate field as getCreateDate. createFromParcel and compareTo use this
	 * spelling, so renaming or removing it affects both.
	 */
	public String getCreateDete() {
		return createDate;
	}

	public void setCreateDete(String createDete) {
		this.createDate = createDete;
	}

	public String getReadCount() {
		return readCount;
	}

	public void setReadCount(String readCount) {
		this.readCount = readCount;
	}

	public String getFavorites() {
		return favorites;
	}

	public void setFavorites(String favorites) {
		this.favorites = favorites;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order is the wire format. createFromParcel reads the strings back
		// positionally, so a new field must be added at the same position in both methods, or
		// every later field shifts into the wrong slot. A null field is written as a null string
		// and read back as null.
		dest.writeString(id);
		dest.writeString(channelDesc);
		dest.writeString(name);
		dest.writeString(mp3);
		dest.writeString(attentionCount);
		dest.writeString(bizAccountId);
		dest.writeString(backColor);
		dest.writeString(channelId);
		dest.writeString(articleLogo);
		dest.writeString(articleIcon);
		dest.writeString(createDate);
		dest.writeString(readCount);
		dest.writeString(favorites);
		dest.writeString(title);
		dest.writeString(isvalidate);
		dest.writeString(choose);
		dest.writeString(articleDesc);
		dest.writeString(author);
		dest.writeString(isRecommend);
		dest.writeString(priority);
		dest.writeString(link);
		dest.writeString(channelIcon);
	}



	/**
	 * Android finds this creator through the public static field named CREATOR, so the name and
	 * modifiers must stay as they are.
	 */
	public static final Parcelable.Creator<NewsModel> CREATOR = new Parcelable.Creator<NewsModel>() {
		@Override
		public NewsModel[] newArray(int size)
		{
			return new NewsModel[size];
		}

		@Override
		public NewsModel createFromParcel(Parcel source)
		{
			// The reads mirror writeToParcel one for one: id first and channelIcon last.
			NewsModel model = new NewsModel();
			model.setId(source.readString());
			model.setChannelDesc(source.readString());
			model.setName(source.readString());
			model.setMp3(source.readString());
			model.setAttentionCount(source.readString());
			model.setBizAccountId(source.readString());
			model.setBackColor(source.readString());
			model.setChannelId(source.readString());
			model.setArticleLogo(source.readString());
			model.setArticleIcon(source.readString());
			model.setCreateDete(source.readString());
			model.setReadCount(source.readString());
			model.setFavorites(source.readString());
			model.setTitle(source.readString());
			model.setIsvalidate(source.readString());
			model.setChoose(source.readString());
			model.setArticleDesc(source.readString());
			model.setAuthor(source.readString());
			model.setIsRecommend(source.readString());
			model.setPriority(source.readString());
			model.setLink(source.readString());
			model.setChannelIcon(source.readString());

			return model;
		}
	};

	@Override
	public void fillWithJSONObject(JSONObject jsonOb) {
		// optString returns an empty string when a key is missing, so after this method no field
		// is null. The Parcel path, by contrast, can restore nulls. Keys must match the server's
		// names exactly, including the lowercase "isvalidate".
		id = jsonOb.optString("id");
		channelDesc = jsonOb.optString("channelDesc");
		name = jsonOb.optString("name");
		mp3 = jsonOb.optString("mp3");
		attentionCount = jsonOb.optString("attentionCount");
		bizAccountId = jsonOb.optString("bizAccountId");
		backColor = jsonOb.optString("backColor");
		channelId = jsonOb.optString("channelId");
		articleLogo = jsonOb.optString("articleLogo");
		articleIcon = jsonOb.optString("articleIcon");
		createDate = jsonOb.optString("createDate");
		readCount = jsonOb.optString("readCount");
		favorites = jsonOb.optString("favorites");
		title = jsonOb.optString("title");
		isvalidate = jsonOb.optString("isvalidate");
		choose = jsonOb.optString("choose");
		articleDesc = jsonOb.optString("articleDesc");
		author = jsonOb.optString("author");
		isRecommend = jsonOb.optString("isRecommend");
		priority = jsonOb.optString("priority");
		link = jsonOb.optString("link");
		channelIcon = jsonOb.optString("channelIcon");
	}

	@Override
	public void fillWithJSONArray(JSONArray jsonarray, Class<?> model) {

	}

	@Override
	public Map<String, BaseModel> toMap(JSONArray jsonarray) {
		return null;
	}

	@Override
	public int compareTo(BaseModel another) {
		// The other item's date is compared to this one's, which reverses the natural string
		// order. For example, if this createDate is "b" and the other's is "a", "a".compareTo("b")
		// is negative, so this item sorts first. Sorting therefore puts larger strings first. The
		// other item must be a NewsModel, or the cast throws ClassCastException. Its createDate
		// must be non-null, or a NullPointerException follows.
		NewsModel articleMolde = (NewsModel)another;
		return articleMolde.getCreateDete().compareTo(createDate);
	}


	@Override
	public void fillWithJSONArray(JSONArray jsonarray, Class<?> model,
			String excludeArticleID) {

	}
}
