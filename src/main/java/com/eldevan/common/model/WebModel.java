/*
 * Turns a JSON array of gift entries into WebModel objects with four string fields, read under the
 * keys held in the constants below.
 */
package com.eldevan.common.model;

import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebModel implements Serializable{
	public static String GIFTID="giftId"; 
	public static String NAME="name"; 
	public static String PICTURE="picture"; 
	public static String DESCRIPTION="description"; 
	
	public String giftId;
	public String name;
	public String picture;
	public String description;
	
	public static List<WebModel> getRecommendationList(JSONArray result_body) {

		List<WebModel> propertyList = new ArrayList<WebModel>();
		try {
			int count = result_body.length();
			for (int i = 0; i < count; i++) {
				JSONObject result = result_body.getJSONObject(i);

				WebModel historyModel = new WebModel();
				// optString yields an empty string for a missing key, so absent fields never fail
				// the parse.
				historyModel.giftId= result.optString(GIFTID);
				historyModel.name= result.optString(NAME);
				historyModel.picture= result.optString(PICTURE);
				historyModel.description= result.optString(DESCRIPTION);
				
				propertyList.add(historyModel);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("--getParentTagList---","---e=" +e);
		}


		return propertyList;
	}
	
}
