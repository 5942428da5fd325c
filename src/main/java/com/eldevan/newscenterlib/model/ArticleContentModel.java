/*
 * Holds one article's fields parsed from a JSON object and, while parsing, stores the article body
 * on external storage in a per-channel cache folder. fillWithJSONObject copies each key into its
 * field. It then uses isInContentCache to confirm that the channel folder resolves inside the
 * content cache root, and writes the body to a file named by the MD5 of the article id. The fields
 * cross a Parcel in one fixed order that writeToParcel and CREATOR share.
 */
package com.eldevan.newscenterlib.model;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;

import com.eldevan.common.model.BaseModel;
import com.eldevan.common.utils.FileUtils;
import com.eldevan.newscenterlib.Config;
import com.eldevan.common.model.MD5Lock;
import com.eldevan.newscenterlib.network.DownloadManager;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArticleContentModel implements BaseModel
{
    private String id;

    private String channelId;

    private String title;

    private String bizAccountId;

    private String articleIcon;

    private String createDate;

    private String readCount;

    private String favorites;

    private String content;

    public String getChannelId()
    {
        return channelId;
    }

    public void setChannelId(String channelId)
    {
        this.channelId = channelId;
    }

    public String getId()
    {
        return id;
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getBizAccountId()
    {
        return bizAccountId;
    }

    public void setBizAccountId(String bizAccountId)
    {
        this.bizAccountId = bizAccountId;
    }

    public String getArticleIcon()
    {
        return articleIcon;
    }

    public void setArticleIcon(String articleIcon)
    {
        this.articleIcon = articleIcon;
    }

    public String getCreateDate()
    {
        return createDate;
    }

    public void setCreateDate(String createDate)
    {
        this.createDate = createDate;
    }

    public String getReadCount()
    {
        return readCount;
    }

    public void setReadCount(String readCount)
    {
        this.readCount = readCount;
    }

    public String getFavorites()
    {
        return favorites;
    }

    public void setFavorites(String favorites)
    {
        this.favorites = favorites;
    }

    public String getContent()
    {
        return content;
    }

    public void setContent(String content)
    {
        this.content = content;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Parcel strings are read back by position, so this order must match createFromParcel
        // exactly; a new field goes at the same place in both.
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

    public static final Parcelable.Creator<ArticleContentModel> CREATOR = new Parcelable.Creator<ArticleContentModel>()
    {
        public ArticleContentModel[] newArray(int size)
        {
            return new ArticleContentModel[size];
        }

        // Reads in writeToParcel's order; a string read out of turn would land in the wrong
        // setter.
        public ArticleContentModel createFromParcel(Parcel source)
        {
            ArticleContentModel content = new ArticleContentModel();
            content.setId(source.readString());
            content.setChannelId(source.readString());
            content.setTitle(source.readString());
            content.setBizAccountId(source.readString());
            content.setArticleIcon(source.readString());
            content.setCreateDate(source.readString());
            content.setReadCount(source.readString());
            content.setFavorites(source.readString());
            content.setContent(source.readString());
            return content;
        }
    };

    /**
     * Every pair compares as equal, so a stable sort such as Collections.sort leaves a list of
     * these in its existing order.
     */
    @Override
    public int compareTo(BaseModel another)
    {
        return 0;
    }

    @Override
    public void fillWithJSONObject(JSONObject jsonObject)
    {
        // optString gives an empty string for a missing key, so none of these fields is left null
        // by a missing key.
        id = jsonObject.optString("id");
        channelId = jsonObject.optString("channelId");
        title = jsonObject.optString("title");
        bizAccountId = jsonObject.optString("bizAccountId");
        articleIcon = jsonObject.optString("articleIcon");
        createDate = jsonObject.optString("createDate");
        readCount = jsonObject.optString("readCount");
        favorites = jsonObject.optString("favorites");
        content = jsonObject.optString("content");

        // 将正文或者文件存到本地sd下
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && isInContentCache(channelId))
        {
            // Reached only when external storage is mounted and the channel folder resolves inside
            // the cache root; otherwise the fields are still filled but nothing is written.
            String toPath = null;

            // A null result from FileUtils.isExist is taken to mean no cached file exists, and
            // only then is the body written, so an existing cached body is never overwritten.
            if ((toPath = FileUtils.isExist(Config.CHANNELSCACHE_CONTENT + "/" + channelId, MD5Lock.getMD5(id))) == null)
            {
                toPath = Config.CHANNELSCACHE_CONTENT + "/" + channelId + "/" + MD5Lock.getMD5(id);
                // Example: channelId 12 and an id whose MD5 is h give the path
                // CHANNELSCACHE_CONTENT/12/h.
                DownloadManager.writeToFile(content, toPath);
            }
        }
    }

    /**
     * Resolves the cache root and the channel folder to canonical paths, which removes . and ..
     * parts, and accepts the folder only if it equals the root or lies under it. Example:
     * channelId 12 gives root/12, which starts with root plus the separator, so true; ../x
     * resolves beside the root, so false. The separator is appended before the prefix test so a
     * sibling such as root2 does not match root.
     */
    private static boolean isInContentCache(String channelId)
    {
        try
        {
            String base = new File(Config.CHANNELSCACHE_CONTENT).getCanonicalPath();
            String dir = new File(Config.CHANNELSCACHE_CONTENT + "/" + channelId).getCanonicalPath();
            return dir.equals(base) || dir.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        }
        catch (IOException e)
        {
            // A path that cannot be resolved counts as outside the cache, so no file is written.
            return false;
        }
    }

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
    public void fillWithJSONArray(JSONArray jsonArray, Class<?> clazz, String articleId)
    {
    }

}
