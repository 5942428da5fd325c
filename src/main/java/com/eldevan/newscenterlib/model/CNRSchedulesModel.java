/*
 * Holds one schedule entry parsed from JSON and orders entries by start string, latest first.
 * fillWithJSONObject sets only the programme id and name, start, duration, image address and play
 * address. The other public fields stay null unless something else assigns them.
 */
package com.eldevan.newscenterlib.model;

import android.os.Parcel;

import com.eldevan.common.model.BaseModel;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CNRSchedulesModel implements BaseModel
{
    public  String scheduleProgramID;
    public  String programId;
    public  String programName;
    public  String start;
    public  String duration;
    public  String categoryId;
    public  String categoryName;
    public  String strategyId;
    public  String param;
    public  String anchor;
    public  String keyword;
    public  String description;
    public  String imgURL;
    public  String playerURL;
   
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {

    }

    @Override
    public void fillWithJSONObject(JSONObject jsonObject)
    {
        programId = jsonObject.optString("programId");
        programName = jsonObject.optString("programName");
        start = jsonObject.optString("start");
        duration = jsonObject.optString("duration");
        imgURL = jsonObject.optString("imgURL");
        // The streams text is parsed as a JSON array. playerURL is set from the load key only when
        // the array is non-empty and its first element is an object. Unparsable text or a missing
        // load key is caught and printed, and playerURL stays null.
        String StreamArray = jsonObject.optString("streams");
        try
        {
            JSONArray array =new JSONArray(StreamArray);
            if(array!=null&&array.length()>0)
            {
               JSONObject jsob1=array.optJSONObject(0);
               if(jsob1!=null)
               { 
                   playerURL= array.optJSONObject(0).getString("load");
              }
           }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        } 
        
    }

    @Override
    public void fillWithJSONArray(JSONArray jsonArray, Class<?> clazz)
    {
        
        
    }

    @Override
    public Map<String, BaseModel> toMap(JSONArray jsonArray)
    {
        return null;
    }

    @Override
    public int compareTo(BaseModel base)
    {
        // Compares the argument's start to this one's, the reverse of natural order, so a sort
        // gives descending start strings; the argument must be a CNRSchedulesModel.
        CNRSchedulesModel article=(CNRSchedulesModel)base;
        return  article.start.compareTo(start);
    }

    @Override
    public void fillWithJSONArray(JSONArray jsonArray, Class<?> clazz,String excludeArticleID)
    {
        
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

}
