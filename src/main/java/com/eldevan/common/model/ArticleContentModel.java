/*
 * Holds one article's full body together with its listing fields, all as strings, and moves them
 * between a JSON object, an Android Parcel and the fields. fillWithJSONObject is the entry point
 * for parsed data. It copies every field. Then, if external storage is mounted and the target path
 * stays inside the content cache directory, it writes the body to a per-channel file named
 * MD5Lock.getMD5(id), unless FileUtils.isExist already returns a path. writeToParcel and CREATOR
 * must keep the same nine-field order.
 */
package com.eldevan.common.model;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleContentModel implements BaseModel {
    /**
     * Every field is a String, including readCount and favorites. After fillWithJSONObject, a key
     * absent from the JSON leaves its field as the empty string rather than null.
     */
    private String id;
    private String channelId;
    private String title;
    private String bizAccountId;
    private String articleIcon;
    private String content;
    private String createDate;
    private String readCount;
    private String favorites;

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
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

    public String getBizAccountId() {
        return bizAccountId;
    }

    public void setBizAccountId(String bizAccountId) {
        this.bizAccountId = bizAccountId;
    }

    public String getArticleIcon() {
        return articleIcon;
    }
    
    public void setArticleIcon(String articleIcon) {
        this.articleIcon = articleIcon;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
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

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        // This order is the Parcel layout, with content last. createFromParcel reads in exactly
        // this sequence, so moving or inserting a field on only one side shifts every later value
        // into the wrong field.
        dest.writeString(id);
        dest.writeString(channelId);
        dest.writeString(title);
        dest.writeString(bizAccountId);
        dest.writeString(articleIcon);
        dest.writeString(createDate);
        dest.writeString(readCount);
        dest.writeString(favorites);
        dest.writeString(content);
    }
    
    /**
     * Rebuilds a model by calling the setters in writeToParcel's order; newArray only sizes an
     * array for the framework.
     */
    public static final Parcelable.Creator<ArticleContentModel> CREATOR = new Creator<ArticleContentModel>() {
        @Override
        public ArticleContentModel[] newArray(int size) {
            return new ArticleContentModel[size];
        }
        
        @Override
        public ArticleContentModel createFromParcel(Parcel source) {
            ArticleContentModel model = new ArticleContentModel();
            model.setId(source.readString());
            model.setChannelId(source.readString());
            model.setTitle(source.readString());
            model.setBizAccountId(source.readString());
            model.setArticleIcon(source.readString());
            model.setCreateDate(source.readString());
            model.setReadCount(source.readString());
            model.setFavorites(source.readString());
            model.setContent(source.readString());
            return model;
        }
    };

    @Override
    public int compareTo(BaseModel another) {
        // Reports every pair as equal, so a stable sort of these models leaves their order
        // unchanged.
        return 0;
    }

    @Override
    public void fillWithJSONObject(JSONObject jsonObject) {
        // optString yields "" for a missing key, so id and channelId are non-null by the time the
        // cache path below is built from them.
        this.id = jsonObject.optString("id");
        this.channelId = jsonObject.optString("channelId");
        this.title = jsonObject.optString("title");
        this.bizAccountId = jsonObject.optString("bizAccountId");
        this.articleIcon = jsonObject.optString("articleIcon");
        this.createDate = jsonObject.optString("createDate");
        this.readCount = jsonObject.optString("readCount");
        this.favorites = jsonObject.optString("favorites");
        this.content = jsonObject.optString("content");
        
        // cache the content on external storage unless it is already there
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)
                && isInCacheDir(Config.CHANNELSCACHE_CONTENT + "/" + channelId + "/" + MD5Lock.getMD5(id))) {
            // The body is written only when FileUtils.isExist returns null. The write goes to
            // CHANNELSCACHE_CONTENT/channelId/MD5Lock.getMD5(id), the same path isInCacheDir has
            // just accepted.
            String path = FileUtils.isExist(Config.CHANNELSCACHE_CONTENT + "/" + channelId, MD5Lock.getMD5(id));
            if (path == null) {
                path = Config.CHANNELSCACHE_CONTENT + "/" + channelId +"/"+MD5Lock.getMD5(id);
                DownloadManager.writeToFile(this.content, path);
            }
        }
    }

    /**
     * Canonicalizes both the base and the candidate, which resolves ".." segments and symbolic
     * links, and accepts the candidate only if it lies under the base. The separator is appended
     * so that a base "/sd/cache" does not also match "/sd/cache2/x". For example, a channelId of
     * "../other" resolves outside the base, the check returns false and nothing is written. An
     * IOException during canonicalization also gives false.
     */
    private static boolean isInCacheDir(String path) {
        try {
            String base = new File(Config.CHANNELSCACHE_CONTENT).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return new File(path).getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Array filling does nothing in this model and toMap returns null, so this class cannot serve
     * as the container when a JSON array is parsed.
     */
    @Override
    public void fillWithJSONArray(JSONArray jsonArray, Class<?> clazz) {
        ;
    }

    @Override
    public Map<String, BaseModel> toMap(JSONArray jsonArray) {
        return null;
    }

    @Override
    public void fillWithJSONArray(JSONArray jsonArray, Class<?> clazz,
            String excludeArticleID) {
    }

}
