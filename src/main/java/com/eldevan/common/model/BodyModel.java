/*
 * Container model that holds a list of BaseModel items and a map of channels, both filled from
 * JSON arrays. fillWithJSONArray creates one instance of the given class per element by
 * reflection. toMap builds ChannelModel entries keyed by id. Only the list goes through a Parcel,
 * so the map is empty on a model rebuilt by CREATOR.
 */
package com.eldevan.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class BodyModel  implements BaseModel {
	private Map<String, BaseModel> map = new HashMap<String, BaseModel>();
	private List<BaseModel> list = new ArrayList<BaseModel>();
	
	public BodyModel() {}
	
	public BodyModel(List<BaseModel> list) {
		this.list = list;
	}
	
	public Map<String, BaseModel> getMap() {
		return map;
	}

	public void setMap(Map<String, BaseModel> map) {
		this.map = map;
	}

	public List<BaseModel> getList() {
		return list;
	}

	public void setList(List<BaseModel> list) {
		this.list = list;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(list);
	}
	
	public static final Parcelable.Creator<BodyModel> CREATOR = new Creator<BodyModel>() {

		@Override
		public BodyModel[] newArray(int size) {
			return new BodyModel[size];
		}

		@Override
		public BodyModel createFromParcel(Parcel source) {
			BodyModel model = new BodyModel();
			// readArrayList recreates each element through its own CREATOR, using BodyModel's
			// class loader to resolve the element classes.
			model.setList(source.readArrayList(BodyModel.class.getClassLoader()));
			return model;
		}
	};

	@Override
	public int compareTo(BaseModel another) {
		return 0;
	}

	@Override
	public void fillWithJSONObject(JSONObject jsonObject) {
		;
	}

	@Override
	public Map<String, BaseModel> toMap(JSONArray jsonArray) {
		// Clearing first means a second call replaces the map instead of merging into it. When two
		// elements share an id, only the last one is kept.
		map.clear();
		int length = jsonArray.length();
		for (int i=0; i<length; i++) {
			ChannelModel model = new ChannelModel();
			model.fillWithJSONObject(jsonArray.optJSONObject(i));
			map.put(model.getId(), model);
		}
		return map;
	}

	@Override
	public void fillWithJSONArray(JSONArray jsonArray, Class<?> clazz) {
		try {
			list.clear();
			int length = jsonArray.length();
			for (int i=0; i<length; i++) {
				// clazz needs an accessible no-argument constructor and must implement BaseModel.
				// A reflection failure stops the loop, prints the trace and leaves only the items
				// added so far.
				BaseModel model = (BaseModel)clazz.newInstance();
				model.fillWithJSONObject(jsonArray.optJSONObject(i));
				this.list.add(model);
			}
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}

    @Override
    public void fillWithJSONArray(JSONArray jsonArray, Class<?> clazz,
            String excludeArticleID) {
        // articles without cached content come first; cached ones fill up to two
        List<BaseModel> tList = new ArrayList<BaseModel>();
        try {
            list.clear();
            int length = jsonArray.length();
            int count = 0;
            for (int i=0; i<length; i++) {
                // This check runs at the top of each pass. Once two uncached articles are
                // collected the method returns at once, skipping the top-up from cached articles
                // below.
                if (count >= 2) {
                    return;
                }
                BaseModel model = (BaseModel)clazz.newInstance();
                model.fillWithJSONObject(jsonArray.optJSONObject(i));
                // The cast requires clazz to be ArticleModel. getId comes from optString and is
                // never null, so a null excludeArticleID simply matches nothing.
                if (!((ArticleModel)model).getId().equals(excludeArticleID)) {
                    String temp = FileUtils.isExist(Config.CHANNELSCACHE_CONTENT + "/" + ((ArticleModel)model).getChannelId(),
                            MD5Lock.getMD5(((ArticleModel)model).getId()));
                    if (temp == null) {
                        count++;
                        this.list.add(model);
                    } else {
                        tList.add(model);
                    }
                }
            }
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // The top-up uses cached articles in array order. With no uncached article the first two
        // cached ones are added; with one uncached article, the first cached one is added. A lone
        // cached article is appended whatever the list already holds.
        if (tList.size() >= 2) {
            if (list.size() == 0) {
                for (int i=0; i<2; i++) {
                    list.add(tList.get(i));
                }
            } else if (list.size() == 1) {
                list.add(tList.get(0));
            }
        } else if (tList.size() == 1) {
            list.add(tList.get(0));
        }
    }
}
