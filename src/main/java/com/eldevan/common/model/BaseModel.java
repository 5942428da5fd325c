/*
 * Contract for Parcelable, Comparable models filled from org.json data; the array methods fill the
 * implementer's own list or map, optionally skipping one article id.
 */
package com.eldevan.common.model;

import android.os.Parcelable;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public interface BaseModel extends Parcelable, Comparable<BaseModel> {
	public void fillWithJSONObject(JSONObject jsonObject); //填充实体对象
	public void fillWithJSONArray(JSONArray jsonArray, Class<?> clazz); //填充实体列表
	public Map<String, BaseModel> toMap(JSONArray jsonArray); //填充map
	public void fillWithJSONArray(JSONArray jsonArray, Class<?> clazz, String excludeArticleID); //填充实体列表--排除文章
}
