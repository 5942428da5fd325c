/*
 * Represents one listing entry with 26 data fields. They are filled from a JSON object, copied
 * through an Android Parcel and ordered by creation date. fillWithJSONObject reads text fields
 * with optString and the count and flag fields with optInt. writeToParcel and CREATOR share one
 * fixed field order. compareTo sorts newest first by comparing createDate strings, and an empty
 * date is replaced by today's date from a static formatter shared by all instances. The public ad
 * reference is neither parsed nor parceled.
 */
package com.eldevan.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.qq.e.ads.nativ.NativeADDataRef;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleModel implements BaseModel {
    private String id;
    private String title;
    private String articleDesc;
    private String bizAccountId;
    private String channelId;
    private String articleIcon;
    private String createDate;
    /**
     * Unlike the content model, readCount is an int here. optInt turns a missing or unparseable
     * value into 0, and numeric text such as "12" becomes 12; it travels through the Parcel with
     * writeInt/readInt.
     */
    private int readCount;
    private String favorites;
    private String author;
    private String channelDesc;
    private String name;
    private String mp3;
    private String attentionCount;
    private String backColor;
    private String articleLogo;
    private String isvalidate;
    private String choose;
    private String isRecommend;
    private String priority;
    private String link;
    private String channelIcon;
    /**
     * The four is* flags are ints read with optInt, so an absent key gives 0. They are parceled
     * last, in the order isHot, isTop, isGeneralize, isShowTag.
     */
    private int isHot;
    private int isTop;
    private int isGeneralize;
    private int isShowTag;
    /**
     * This field is not set by fillWithJSONObject and not written by writeToParcel. It is null on
     * any model built from JSON or recreated by CREATOR, and must be assigned directly.
     */
    public NativeADDataRef adRef;
    
    public int getIsHot() {
        return isHot;
    }

    public void setIsHot(int isHot) {
        this.isHot = isHot;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getIsShowTag() {
        return isShowTag;
    }

    public void setIsShowTag(int isShowTag) {
        this.isShowTag = isShowTag;
    }

    /**
     * One formatter instance is shared by every ArticleModel. Its pattern yields only
     * year-month-day, with no time part.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd");

    /**
     * Supplies the fallback date used by compareTo; the value depends on the device clock and
     * default time zone.
     */
    private static String getCurrentDate() {
        return dateFormat.format(new Date());
    }

    public int getIsGeneralize() {
        return isGeneralize;
    }

    public void setIsGeneralize(int isGeneralize) {
        this.isGeneralize = isGeneralize;
    }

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
     * getCreateDete and setCreateDete read and write the same createDate field as getCreateDate
     * and setCreateDate. CREATOR and compareTo go through this pair.
     */
    public String getCreateDete() {
        return createDate;
    }

    public void setCreateDete(String createDete) {
        this.createDate = createDete;
    }

    public int getReadCount() {
        return readCount;
    }

    public void setReadCount(int readCount) {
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
        // This is the Parcel layout. createFromParcel must read the same 26 values in the same
        // order, matching each writeString with readString and each writeInt with readInt. A
        // mismatch shifts later values into the wrong fields.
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
        dest.writeInt(readCount);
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
        dest.writeInt(isHot);
        dest.writeInt(isTop);
        dest.writeInt(isGeneralize);
        dest.writeInt(isShowTag);
    }

    /**
     * Rebuilds a model by calling setters in writeToParcel's order; the ad reference stays null.
     */
    public static final Parcelable.Creator<ArticleModel> CREATOR = new Creator<ArticleModel>() {
        @Override
        public ArticleModel[] newArray(int size) {
            return new ArticleModel[size];
        }

        @Override
        public ArticleModel createFromParcel(Parcel source) {
            ArticleModel model = new ArticleModel();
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
            model.setReadCount(source.readInt());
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
            model.setIsHot(source.readInt());
            model.setIsTop(source.readInt());
            model.setIsGeneralize(source.readInt());
            model.setIsShowTag(source.readInt());
            return model;
        }
    };

    @Override
    public void fillWithJSONObject(JSONObject jsonObject) {
        // A missing string key becomes "" and a missing int key becomes 0, so absent fields never
        // make parsing throw. Unlike the Parcel code, the order of these assignments does not
        // matter.
        this.id = jsonObject.optString("id");
        this.channelDesc = jsonObject.optString("channelDesc");
        this.name = jsonObject.optString("name");
        this.mp3 = jsonObject.optString("mp3");
        this.attentionCount = jsonObject.optString("attentionCount");
        this.bizAccountId = jsonObject.optString("bizAccountId");
        this.backColor = jsonObject.optString("backColor");
        this.channelId = jsonObject.optString("channelId");
        this.articleLogo = jsonObject.optString("articleLogo");
        this.articleIcon = jsonObject.optString("articleIcon");
        this.createDate = jsonObject.optString("createDate");
        this.readCount = jsonObject.optInt("readCount");
        this.favorites = jsonObject.optString("favorites");
        this.title = jsonObject.optString("title");
        this.isvalidate = jsonObject.optString("isvalidate");
        this.choose = jsonObject.optString("choose");
        this.articleDesc = jsonObject.optString("articleDesc");
        this.author = jsonObject.optString("author");
        this.isRecommend = jsonObject.optString("isRecommend");
        this.priority = jsonObject.optString("priority");
        this.link = jsonObject.optString("link");
        this.channelIcon = jsonObject.optString("channelIcon");
        this.isHot = jsonObject.optInt("isHot");
        this.isGeneralize = jsonObject.optInt("isGeneralize");
        this.isShowTag = jsonObject.optInt("isShowTag");
        this.isTop = jsonObject.optInt("isTop");
    }

    /**
     * The array forms and toMap do nothing here; this model is only ever one element, not a
     * container.
     */
    @Override
    public void fillWithJSONArray(JSONArray jsonArray, Class<?> clazz) {
        ;
    }

    @Override
    public Map<String, BaseModel> toMap(JSONArray jsonArray) {
        return null;
    }

    /**
     * The sort key is createDate, compared as plain strings with the operands reversed (another
     * against this). If this holds the later date, the result is negative and this one sorts
     * first, so newer entries lead as long as both dates use the same zero-padded format.
     */
    @Override
    public int compareTo(BaseModel another) {
        // another must be an ArticleModel; passing any other BaseModel makes this cast throw
        // ClassCastException.
        ArticleModel anotherArticle = (ArticleModel)another;
        String anotherDate = anotherArticle.getCreateDete();
        String today = getCurrentDate();
        // A null or empty date on either side is replaced by today's yyyy-MM-dd text, so an
        // undated entry sorts as if it were created today.
        if ((anotherDate==null) || (anotherDate.length() == 0)) {
           anotherDate = today; 
        }
        
        String thisDate = this.createDate;
        if ((thisDate == null) || (thisDate.length()) == 0) {
            thisDate = today;
        }        
        // String comparison is lexicographic, so the bare fallback date is a prefix of a same-day
        // value that carries a time. If createDate starts with yyyy-MM-dd, an undated entry
        // therefore sorts after entries dated today but before all earlier days.
        return anotherDate.compareTo(thisDate);
    }

    /**
     * Excluding an article while filling is likewise a no-op for a single model.
     */
    @Override
    public void fillWithJSONArray(JSONArray jsonArray, Class<?> clazz,
            String excludeArticleID) {
    }
}
