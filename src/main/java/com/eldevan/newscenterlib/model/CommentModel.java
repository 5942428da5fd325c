/*
 * Holds one comment parsed from JSON, labels its author with a fixed mobile-user prefix plus the
 * last five characters of the IMEI, and orders comments by time string, latest first.
 */
package com.eldevan.newscenterlib.model;

import android.os.Parcel;

import com.eldevan.common.model.BaseModel;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentModel implements BaseModel
{
    private String commentId;

    private String time;

    private String commentContent;

    private String userID;

    /**
     * 获取用户ID
     */
    public String getUserId()
    {
        return userID;
    }

    /**
     * 设置用户ID
     */
    public void setUserId(String userId)
    {
        this.userID = userId;
    }

    /**
     * 获取评论ID
     */
    public String getCommentId()
    {
        return commentId;
    }

    /**
     * 设置评论ID
     */
    public void setCommentId(String commentId)
    {
        this.commentId = commentId;
    }

    /**
     * 获取评论内容
     */
    public String getCommentContent()
    {
        return commentContent;
    }

    /**
     * 设置评论内容
     */
    public void setCommentContent(String content)
    {
        this.commentContent = content;
    }

    /**
     * 获取评论时间
     */
    public String getTime()
    {
        return time;
    }

    /**
     * 设置评论时间
     */
    public void setTime(String time)
    {
        this.time = time;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
    }

    @Override
    public void fillWithJSONObject(JSONObject jsonObject)
    {
        // JSON keys differ from field names: id, createDate and content fill commentId, time and
        // commentContent.
        commentId = jsonObject.optString("id");
        time = jsonObject.optString("createDate");
        commentContent = jsonObject.optString("content");
        String imei = jsonObject.optString("imei");
        // Only an IMEI longer than five characters is shortened. Example: an IMEI ending in 12345
        // gives the prefix followed by 12345; an IMEI of five or fewer characters, or a missing
        // one, gives the bare prefix.
        if (imei != null && imei.length() > 5)
        {
            // 得到imei的后五位
            userID = "手机用户" + imei.substring(imei.length() - 5);
        }
        else
        {
            userID = "手机用户";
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
    public int compareTo(BaseModel base)
    {
        // Compares the other comment's time to this one's, so a sort puts later time strings
        // first; the argument must be a CommentModel.
        CommentModel article = (CommentModel) base;
        return article.getTime().compareTo(time);
    }

    @Override
    public void fillWithJSONArray(JSONArray jsonArray, Class<?> clazz, String articleId)
    {

    }

}
