/*
 * Holds one programme entry parsed from JSON, takes its play address from the first element of the
 * streams array, and orders entries by start string, latest first.
 */
package com.eldevan.newscenterlib.model;

import android.os.Parcel;

import com.eldevan.common.model.BaseModel;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CNRProgramModel implements BaseModel
{
   public  String programId;
   public  String programName;
   public  String start;
   public  String end;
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
        end = jsonObject.optString("end");
        imgURL = jsonObject.optString("imgURL");
        // streams is read as text and parsed again. A missing key gives an empty string that fails
        // to parse, and an empty array leaves the first object null; in both cases the exception
        // is printed and playerURL stays null.
        String StreamArray = jsonObject.optString("streams");
        try
        {
            JSONObject jsob1=new JSONArray(StreamArray).optJSONObject(0);
            playerURL= jsob1.getString("load");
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
        // Compares the other entry's start to this one's, so a sort puts later start strings
        // first; the argument must be a CNRProgramModel.
        CNRProgramModel article=(CNRProgramModel)base;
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
