/*
 * Collects parsed models from a JSON array into a list, creating one instance of a given class per
 * element, and can also build a map of channels keyed by id. The three-argument fill selects up to
 * two articles other than the one whose id is given. It takes articles with no cached body file
 * under the content folder first and fills any gap with cached ones. Each fill clears the list and
 * toMap clears the map before adding, so a call replaces earlier results. Only the list is carried
 * through a Parcel.
 */
package com.eldevan.newscenterlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.eldevan.common.model.ArticleModel;
import com.eldevan.common.model.BaseModel;
import com.eldevan.common.utils.FileUtils;
import com.eldevan.newscenterlib.Config;
import com.eldevan.common.model.MD5Lock;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentsParse implements BaseModel
{

    private Map<String, BaseModel> map = new HashMap<String, BaseModel>();

    private List<BaseModel> list = new ArrayList<BaseModel>();

    /**
     * Stores the given list itself, not a copy, so fills clear and refill the caller's list.
     */
    public CommentsParse(List<BaseModel> list)
    {
        this.list = list;
    }

    public CommentsParse()
    {

    }

    public Map<String, BaseModel> getMap()
    {
        return map;
    }

    public void setMap(Map<String, BaseModel> map)
    {
        this.map = map;
    }

    public List<BaseModel> getList()
    {
        return list;
    }

    public void setList(List<BaseModel> list)
    {
        this.list = list;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Only the list is written; an instance rebuilt by CREATOR has an empty map.
        dest.writeList(list);
    }

    @Override
    public void fillWithJSONObject(JSONObject jsonObject)
    {
    }

    @Override
    public Map<String, BaseModel> toMap(JSONArray jsonArray)
    {
        // Each element becomes a ChannelModel keyed by its id; when two elements share an id, the
        // later one replaces the earlier. The same map object is returned on every call.
        map.clear();
        int len = jsonArray.length();
        for (int index = 0; index < len; index++)
        {
            ChannelModel base = new ChannelModel();
            base.fillWithJSONObject(jsonArray.optJSONObject(index));
            map.put(base.getId(), base);
        }
        return map;
    }

    @Override
    public void fillWithJSONArray(JSONArray jsonArray, Class<?> clazz)
    {
        try
        {
            // 每次都重新添加
            list.clear();
            int len = jsonArray.length();
            for (int index = 0; index < len; index++)
            {
                // clazz must have an accessible no-argument constructor; on failure the exception
                // is printed and the list holds only the elements added so far.
                BaseModel base = (BaseModel) clazz.newInstance();
                base.fillWithJSONObject(jsonArray.optJSONObject(index));
                list.add(base);
            }
        }
        catch (InstantiationException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public int compareTo(BaseModel another)
    {
        return 0;
    }

    public static final Parcelable.Creator<CommentsParse> CREATOR = new Parcelable.Creator<CommentsParse>()
    {
        public CommentsParse[] newArray(int size)
        {
            return new CommentsParse[size];
        }

        public CommentsParse createFromParcel(Parcel source)
        {
            CommentsParse bodyModel = new CommentsParse();
            // Uses this class's loader to read back what writeList stored in writeToParcel.
            bodyModel.setList(source.readArrayList(CommentsParse.class.getClassLoader()));
            return bodyModel;
        }
    };

    @Override
    public void fillWithJSONArray(JSONArray jsonArray, Class<?> clazz, String articleId)
    {
        List<BaseModel> tList = new ArrayList<BaseModel>();
        try
        {
            // 每次都重新添加
            list.clear();
            int len = jsonArray.length();
            int count = 0;
            for (int index = 0; index < len; index++)
            {
                // Two uncached articles end the method at once, so the cached fallback below is
                // not used. Example: uncached B, cached A, uncached C gives B, C.
                if (count >= 2)
                    return;
                BaseModel base = (BaseModel) clazz.newInstance();
                base.fillWithJSONObject(jsonArray.optJSONObject(index));
                // Skips the element whose id equals articleId; every element must be an
                // ArticleModel or the cast throws.
                if (!((ArticleModel) base).getId().equals(articleId))
                {
                    if (FileUtils.isExist(Config.CHANNELSCACHE_CONTENT + "/" + ((ArticleModel) base).getChannelId(),
                            MD5Lock.getMD5(((ArticleModel) base).getId())) == null)
                    {
                        // 当本地不存在时
                        list.add(base);
                        count++;
                    }
                    else
                    {
                        // An article already cached on disk is held back as a fallback.
                        tList.add(base);
                    }
                }
            }
        }
        catch (InstantiationException e)
        {
            e.printStackTrace();
        }
        catch (IllegalAccessException e)
        {
            e.printStackTrace();
        }
        // Fills the list up to two from the cached fallbacks in array order. Example: no uncached
        // with cached A, D gives A, D; uncached B with cached A, D gives B, A; nothing uncached
        // and only cached A gives A.
        if (tList.size() >= 2)
        {
            if (list.size() == 0)
            {
                for (int i = 0; i < 2; i++)
                {
                    list.add(tList.get(i));
                }
            }
            else if (list.size() == 1)
            {
                list.add(tList.get(0));
            }
        }
        else if (tList.size() == 1)
        {
            list.add(tList.get(0));
        }
    }
}
