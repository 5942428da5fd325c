/*
 * Flattens one level of JSON text into Java collections; malformed text, or an array element that
 * is not an object, surfaces as JSONException.
 */
package com.eldevan.common.utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 把服务器返回的JSON文本拆成Map/List，值保持JSON解析出的原样（字符串、数字等）
 */
public class JsonUtil {

	/**
	 * 一个JSON对象 -> Map
	 */
	public static Map<String, Object> getMap(String jsonStr) throws JSONException {
		JSONObject json = new JSONObject(jsonStr);
		Map<String, Object> map = new HashMap<String, Object>();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			// Nested objects and arrays stay as JSONObject and JSONArray values, and JSON null
			// stays as JSONObject.NULL rather than Java null.
			map.put(key, json.get(key));
		}
		return map;
	}

	/**
	 * 一个JSON对象数组 -> List<Map>
	 */
	public static List<Map<String, Object>> getList(String jsonStr) throws JSONException {
		JSONArray array = new JSONArray(jsonStr);
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < array.length(); i++) {
			// Each element is turned back into text and parsed again by getMap.
			list.add(getMap(array.getJSONObject(i).toString()));
		}
		return list;
	}
}
