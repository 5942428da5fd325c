/*
 * Keeps a list of parsed models, filled from a JSON array by creating one instance of a given
 * class per element, and a map of channels keyed by id. The three-argument fill picks at most two
 * articles other than a given id. It prefers articles whose body is not yet cached under the
 * content folder and falls back to cached ones. Each fill clears the list and toMap clears the map
 * first, so a call replaces earlier results. Only the list crosses a Parcel.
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

public class BodyModel implements BaseModel
{

    private Map<String, BaseModel> map = new HashMap<String, BaseModel>();

    private List<BaseModel> list = new ArrayList<BaseModel>();

    /**
     * Keeps the caller's list object itself, so later fills clear and refill that same list.
     */
    public BodyModel(List<BaseModel> list)
    {
        this.list = list;
    }

    public BodyModel()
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
        // Only the list is written; a copy rebuilt by CREATOR starts with an empty map.
        dest.writeList(list);
    }

    @Override
    public void fillWithJSONObject(JSONObject jsonObject)
    {
    }

    @Override
    public Map<String, BaseModel> toMap(JSONArray jsonArray)
    {
        // Each element is parsed as a ChannelModel and keyed by its id; when two elements share an
        // id, the later one wins. The returned map is this object's own field, cleared on every
        // call.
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
                // clazz needs an accessible no-argument constructor; if instantiation fails, the
                // exception is printed and the list keeps only the elements added before it.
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

    public static final Parcelable.Creator<BodyModel> CREATOR = new Parcelable.Creator<BodyModel>()
    {
        public BodyModel[] newArray(int size)
        {
            return new BodyModel[size];
        }

        public BodyModel createFromParcel(Parcel source)
        {
            BodyModel bodyModel = new BodyModel();
            // Reads with this class's loader to match the writeList in writeToParcel.
            bodyModel.setList(source.readArrayList(BodyModel.class.getClassLoader()));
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
                // Once two uncached articles are collected, the method returns at once and skips
                // the fallback below. Example: cached A, uncached B, uncached C gives B, C.
                if (count >= 2)
                    return;
                BaseModel base = (BaseModel) clazz.newInstance();
                base.fillWithJSONObject(jsonArray.optJSONObject(index));
                // The element whose id equals articleId is skipped; each element must be an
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
                        // Articles whose body is already cached are set aside as fallbacks.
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
        // Tops the list up to two with cached articles in array order. Example: no uncached and
        // cached A, D gives A, D; uncached B with cached A, D gives B, A; only cached A gives A.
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
