/*
 * Loads a bundled province, city and area JSON asset into in-memory maps and, when the provider's
 * city table is empty, seeds that table with the city and area names. It also reads and writes
 * weather records keyed by a view index. getInstance hands out one shared instance holding the
 * application context. initCityAreaCache fills the shared maps while holding the instance's lock,
 * and the getters read them under the same lock; they return null until the maps are built or
 * after clear. getRemoteWeater fetches through WeatherHttp, and callers persist with
 * updateWeatherRecord and read back with queryWeatherRecord, which use the same column mapping.
 * Static helpers format dates, turn condition codes and weekday abbreviations into string
 * resources, pick icons and backgrounds, and store a page index in shared preferences.
 */
package com.eldevan.newscenterlib.weather;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.RemoteException;
import android.os.StrictMode;
import android.provider.BaseColumns;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.eldevan.common.tool.TimeUtil;
import com.eldevan.common.ui.HeightManager;
import com.eldevan.common.widget.RuyiToast;
import com.eldevan.newscenterlib.R;
import com.eldevan.newscenterlib.cache.NewsProvider;
import com.eldevan.newscenterlib.cache.NewsSharedPreference;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WeatherManager {
	/**
	 * Public JSON key names for one forecast entry; WeatherBean has one field for each key from
	 * TAG_DATE to TAG_TEXT.
	 */
	public  static  final  String   TAG_ONE="forecast";
    public  static  final  String   TAG_DATE="date";
    public  static  final  String   TAG_DAY="day";
    public  static  final  String   TAG_HIGH="high";
    public  static  final  String   TAG_LOW="low";
    public  static  final  String   TAG_CODE="code";
    public  static  final  String   TAG_TEXT="text";
	public static String EXTRA_ADD="extra_add";
	
	
	/**
	 * Locking on the class means only one instance is built. The context passed on the first call
	 * is the one kept, and later arguments are ignored. After clear(), the next call builds a
	 * fresh instance.
	 */
	public static synchronized WeatherManager getInstance(Context context){
		if(SInstance ==null){
			SInstance=new WeatherManager(context);
		}
		return SInstance;
	}
	/**
	 * Besides being the shared instance, this object is the lock that guards the two cache maps in
	 * initCityAreaCache, clear and the getters.
	 */
	private static WeatherManager SInstance=null;
	private Context mContext=null;
	/**
	 * mContext is always null in a new object, so this branch always runs. The application context
	 * is preferred so that the long-lived instance does not hold a short-lived context; the given
	 * context is used only when it has none.
	 */
	private WeatherManager(Context context){
		if(mContext ==null){
			Context r_context=context.getApplicationContext();
			if(r_context !=null){
				mContext=r_context;
			}else{
				mContext=context;
			}
		}
	}
	/**
	 * Holds both the class lock and the instance lock, so it cannot run in the middle of a cache
	 * build or a getter. The maps are emptied and nulled, so getters on an old reference return
	 * null from then on.
	 */
	public   synchronized  static  void clear(){
		if(SInstance!=null){
			synchronized (SInstance) {
				if(SInstance.mCitisDatasMap!=null){
					SInstance.mCitisDatasMap.clear();
					SInstance.mCitisDatasMap=null;
				}
				if(SInstance.mAreaDatasMap!=null){
					SInstance.mAreaDatasMap.clear();
					SInstance.mAreaDatasMap=null;
				}
				SInstance=null;
			}
		}
	}
	/**
	 * True only while initDB is running.
	 */
	private boolean  isRun;
	/**
	 * Parses the asset into local maps that are dropped on return, so the only lasting effect is
	 * seeding the city table through initDatas. The loading state is saved as 0 before and 1
	 * after, so a reader sees 1 only once parsing and insertion have returned. The assets come
	 * from ctx, while the content resolver and preferences use mContext.
	 */
	public void initDB(Context ctx){
		isRun=true;
		NewsSharedPreference.getInstance(mContext).saveWeatherLoadingFinishState(0);
		HashMap<String,String[]> citisDatasMap=new HashMap<String, String[]>();
		HashMap<String,String[]> areaDatasMap=new HashMap<String, String[]>();
		initJsonData(ctx,"city.json",citisDatasMap,areaDatasMap);
		NewsSharedPreference.getInstance(mContext).saveWeatherLoadingFinishState(1);
		isRun=false;
	}
	/**
	 * New maps are assigned before parsing, so a failed parse leaves them empty rather than null.
	 * The whole parse runs under the lock, so getters wait instead of seeing half-filled maps. The
	 * elapsed time is logged in whole seconds, so anything under 1000 ms logs 0.
	 */
	public void	initCityAreaCache(){
		synchronized(SInstance){
			mCitisDatasMap=new HashMap<String, String[]>();
			mAreaDatasMap=new HashMap<String, String[]>();
			long time1=System.currentTimeMillis();
			initJsonData(mContext,"city.json",mCitisDatasMap,mAreaDatasMap);
			long time2=System.currentTimeMillis();
			Log.d("performance","json timeused"+String.valueOf((time2-time1)/1000));
		}
	}
	/*
	* 解析省市区的Json数据
	*/
	private Map<String,String[]> mCitisDatasMap=null;
	/**
	 * City name mapped to its area names from "s". When a city has more than one area, index 0
	 * holds the city name itself.
	 */
	private Map<String,String[]> mAreaDatasMap=null;
	/**
	 * Reads the whole asset as UTF-8 into a StringWriter in chunks of 1024 chars, strips a leading
	 * byte-order mark through getJson, then parses and hands the result to initDatas. A read error
	 * is printed and parsing goes on with whatever was read. An OutOfMemoryError is swallowed. A
	 * missing asset leaves the text empty, so new JSONObject throws, the error is printed and the
	 * maps stay untouched.
	 */
	private void initJsonData(Context context ,String filepath,Map<String,String[]> city,Map<String,String[]>area){
		StringWriter writer = new StringWriter();
		InputStreamReader reader = null;
		try{
			reader = new InputStreamReader(context.getAssets().open(filepath),"UTF-8");
			char[] tmp = new char[1024];
			int n;
			while (reader != null && -1 !=(n = reader.read(tmp))) {
				writer.write(tmp,0,n);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}  catch (OutOfMemoryError e) {
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		if (writer != null) {
			try {
				JSONObject mJsonObj=new JSONObject(getJson(writer.toString()));
				initDatas(mJsonObj,city,area);
				// Closing a StringWriter has no effect. Setting it to null only keeps the finally
				// block from closing it a second time.
				writer.close();
				writer = null;
			} catch (JSONException e) {
				e.printStackTrace();
			}catch (IOException e) {
				e.printStackTrace();
			} finally {
				if (writer != null) {
					try {
						writer.close();
					} catch (IOException e) {
					}
				}
			}
		}
	}
	/*
	*    解析省市区的Json数据
	*/
	private void initDatas(JSONObject mJsonObj,Map<String,String[]> citisDatasMap,Map<String,String[]> areaDatasMap){
		// The try covers the whole walk. A JSONException anywhere, such as a city object without
		// "n", stops the remaining provinces, skips the database insert, and leaves the maps
		// partly filled.
		try {
			// Expected shape:
			// {"citylist":[{"p":province,"c":[{"n":city,"a":[{"s":area},...]},...]},...]}.
			JSONArray jsonArray=mJsonObj.getJSONArray("citylist");
			int size=jsonArray.length();
			for(int i=0;i<size;i++){
				JSONObject jsonP=jsonArray.getJSONObject(i);
				String province=jsonP.getString("p");
				JSONArray jsonCs=null;
				// A province without a "c" array is skipped and gets no entry in the city map.
				try {
					jsonCs= jsonP.getJSONArray("c");
				} catch (Exception e1) {
					continue;
				}
				int cityLen=jsonCs.length();
				String[] mCitiesDatas=new String[cityLen];
				for(int j=0;j<cityLen;j++){
					JSONObject jsonCity=jsonCs.getJSONObject(j);
					String city=jsonCity.getString("n");
					mCitiesDatas[j]=city;
					JSONArray jsonAreas;
					// A city without an "a" array stays in its province's list, because it was
					// stored just above, but it gets no area entry and so never reaches the
					// database.
					try {
						jsonAreas = jsonCity.getJSONArray("a");
					} catch (Exception e1) {
						continue;
					}
					// Example: city X with areas [A,B] is stored as [X,A,B]; with the single area
					// [A] it is stored as [A]; with an empty array it is stored as []. The city
					// name is put first only when there are two or more areas.
					if(jsonAreas.length()>1){
						int areaLen=jsonAreas.length();
						String[] mAreasDatas=new String[areaLen+1];
						mAreasDatas[0]=city;
						for(int k=0;k<areaLen;k++){
							String area=jsonAreas.getJSONObject(k).getString("s");
							mAreasDatas[k+1]=area;
						}
						areaDatasMap.put(city, mAreasDatas);
					}else{
						int areaLen=jsonAreas.length();
						String[] mAreasDatas=new String[areaLen];
						for(int k=0;k<areaLen;k++){
							String area=jsonAreas.getJSONObject(k).getString("s");
							mAreasDatas[k]=area;
						}
						areaDatasMap.put(city, mAreasDatas);
					}
				}
				citisDatasMap.put(province, mCitiesDatas);
			}
			/*
			*	将省市区的数据存入数据库
			*/
			insertDatas_New(mContext,areaDatasMap);
		}catch(JSONException e){
			e.printStackTrace();					
		}
	}
	/**
	 * Acts only on text that starts with the byte-order mark: it keeps everything from the first
	 * '{' to the last '}'. For example, the mark followed by "{...}" and a trailing newline
	 * becomes "{...}". Text without the mark is returned as is.
	 */
	private String getJson(String str){
		if(str!=null && str.startsWith("\ufeff")){
			int start=str.indexOf("{");
			int end=str.lastIndexOf("}");
			String temp=str.substring(start,end+1);
			return  temp;
		}
		return  str;
	}
	/*
	*    将省市区的数据存入数据库 
	*/
	private void insertDatas(Context  mContext){
		ContentResolver cr=mContext.getContentResolver();
		//检查city表格是否有内容
		if(!checkDbCityReady(cr)){
			for(Map.Entry<String,String[]> mCity:mAreaDatasMap.entrySet()){
				insert(mContext, mCity.getKey());
				String[] countys=mCity.getValue();
				for(int i=0;i<countys.length;i++){
					insert(mContext,countys[i]);
				}
			}
		}
	}
	/**
	 * Inserts in two batches: the distinct map keys first, then the distinct area names that are
	 * not already keys. Example: {X:[X,A,B], Y:[C]} gives batch one X,Y and batch two A,B,C, with
	 * X dropped, so each name goes in once. A failure in the first batch is logged and the second
	 * batch still runs.
	 */
	@SuppressLint("NewApi") private void insertDatas_New(Context  mContext,Map<String,String[]> areaDatasMap){
		ContentResolver cr=mContext.getContentResolver();
		//检查city表格是否有内容
		if(!checkDbCityReady(cr)){
			Set<String>uniqueList=new HashSet<String>();
			String[] countys;
			for(Map.Entry<String,String[]> mCity:areaDatasMap.entrySet()){
				uniqueList.add(mCity.getKey());
			}
			ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>(); 
			for(String  temp:uniqueList){
				ops.add(ContentProviderOperation.newInsert(NewsProvider.CITY_CONTENT_URI).withValue("city_name", temp).build());  
			}  
			try {  
				// Keys (city names) go in the first batch and the other area names in a second; a name
				// already inserted by the first batch is left out of the second.
				cr.applyBatch("lib.com.family.newscenterfumubang", ops);
				Log.e("performance", "complete db initialized");
			} catch (RemoteException e) { 
				Log.e("performance", "insert city failed at remote exception"+e.toString());
			} catch (OperationApplicationException e) {
				Log.e("performance", "Operation:e="+e.toString());
			}
			// The set is cleared for the area names; the names of the first batch are removed from it below.
			Set<String> inserted=new HashSet<String>(uniqueList);
			uniqueList.clear();
			for(Map.Entry<String,String[]> mCity:areaDatasMap.entrySet()){
				countys=mCity.getValue();
				for(int i=0;i<countys.length;i++){
					uniqueList.add(countys[i]);
				}
			}
			uniqueList.removeAll(inserted);
			ops.clear();
			for(String  temp:uniqueList){
				ops.add(ContentProviderOperation.newInsert(NewsProvider.CITY_CONTENT_URI).withValue("city_name", temp).build());  
			}  
			try {  
				cr.applyBatch("lib.com.family.newscenterfumubang", ops);  
				Log.e("performance", "complete db initialized");
			} catch (RemoteException e) { 
				Log.e("performance", "insert city failed at remote exception"+e.toString());
			} catch (OperationApplicationException e) {
				Log.e("performance", "Operation:e="+e.toString());
			} 
		}
	}
	/**
	 * One query per name through checkCity before inserting a row with only city_name set. A
	 * failing insert is ignored silently.
	 */
	private  void  insert(Context mContext,String cityName){
		if (checkCity(cityName) == false) {
			ContentValues value = new ContentValues();
			value.put("city_name", cityName);
			try {
				mContext.getContentResolver().insert(NewsProvider.CITY_CONTENT_URI, value);
			} catch (Exception e) {
			}
		}
	}
	/**
	 * 
	 * 城市数据
	 * 
	 * @return
	 */
	public String[] getCitysDatas(String cityName) {
	    // Despite the parameter's name, the key is a province name taken from "p". Returns null
	    // when the cache is not built, has been cleared, or has no such province. The array handed
	    // back is the one stored in the map, not a copy.
	    String[] ss=null;
	    if(SInstance!=null){
	    	synchronized(SInstance){
	    	     if(mCitisDatasMap!=null){
	    	    	  ss = mCitisDatasMap.get(cityName);
	         	 }
	    	}
	    }
		return ss;
	}
	/**
	 * 
	 * 城市数据key -----Object[]
	 * 
	 * @return
	 */
	public Object[]  getCitysDatasKeySet(){
		// Returns a snapshot of the province names in HashMap order, not in JSON order, or null
		// when there is no cache.
		Object[] os=null;
		if(SInstance!=null){
	    	synchronized(SInstance){
	    	     if(mCitisDatasMap!=null){
	    	    	  os = mCitisDatasMap.keySet().toArray();
	         	 }
	    	}
	    }
		return os;
	}
	/**
	 * 
	 * 区 ---String[] 
	 * 
	 * @return
	 */
	public String[]   getAreaDatas(String cityName){
		// Layout as in mAreaDatasMap: the city name comes first only when the city has two or more
		// areas. Returns null for unknown cities, for cities without an "a" array, or when there
		// is no cache.
		String[] ss=null;
	    if(SInstance!=null){
	    	synchronized(SInstance){
	    	     if(mAreaDatasMap!=null){
	    	    	  ss = mAreaDatasMap.get(cityName);
	         	 }
	    	}
	    }
		return ss;
	}
	/*
	*    获得网络的天气对象和对天气数据库进行操作
	*/
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public WeatherAttribute getRemoteWeater(String cityName, int cityIndex) {
		// These policies are set process-wide on every call, not only for this request; with
		// penaltyLog a leaked SQLite object is logged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD){
			StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectDiskReads().detectDiskWrites().detectNetwork().penaltyLog().build());
			StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyLog().build());
		}
		// A null result counts as a failed fetch. Only index 0 sends a broadcast, a success or a
		// failure action, so other pages update without notice. Because Toast.makeText runs here,
		// the calling thread needs a Looper.
		WeatherAttribute weather = WeatherHttp.getInstance(mContext).getWeatherInfo(null, cityName);
		if (weather != null) {
			if (cityIndex == 0) {
				Intent i = new Intent();
				i.setAction("com.yaoo.qlauncher.weatherupdate.sucess");
				mContext.sendBroadcast(i);
					}
			// The requested name replaces whatever name WeatherHttp set. The code then comes from
			// the local city table, with getCode's fixed fallback if no match is found.
			weather.cityName = cityName;
			weather.cityCode = getCode(weather.cityName);
				Toast.makeText(mContext, mContext.getString(R.string.weather_getinfo_sucess), Toast.LENGTH_SHORT).show();

		} else {
			if (cityIndex == 0) {
				Intent i = new Intent();
				i.setAction("com.yaoo.qlauncher.weatherupdate.fail");
				mContext.sendBroadcast(i);
			}
			RuyiToast.show(mContext, mContext.getString(R.string.weather_getinfo_failed));
			weather = null;
		}
              return weather;
	}
	/**
	 * 
	 * 根据城市获取城市代码
	 * 
	 * @param cityName
	 * @return
	 */
	public String getCode(String cityName) {
		// Matches either city_name or city_name_display and takes the code of the first row. A
		// missing row, a null column or a query error all lead to the fixed default code. An
		// empty-string code is returned as it is.
		Cursor cursor = null;
		String code = null;
		String where = "city_name =? or city_name_display =?";
		String[] args = { cityName, cityName };
		try {
			cursor = mContext.getContentResolver().query(NewsProvider.CITY_CONTENT_URI, new String[] { "city_code" },where, args, null);
			if (cursor != null && cursor.moveToFirst()) {
				code = cursor.getString(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (code == null) {
			code = "101010100";// 默认城市代码
		}
		return code;
	}
	/**
	 * 
	 * 格式化日期
	 * 
	 * @param date
	 * @return
	 */
	public String getDateStr(String date) {
		// new Date(String) parses with the legacy Date.parse rules and throws
		// IllegalArgumentException on text it cannot read, which is not caught here. The output
		// uses the default time zone.
		Date fDate = new Date(date);
		SimpleDateFormat formatter = new SimpleDateFormat("MM/dd");// 格式化日期
		String dateString = formatter.format(fDate);
		return dateString;
	}
	/**
	 * 
	 * 删除天气记录
	 * 
	 * @param viewId
	 */
	public void deleteWeatherRecord(int viewId) {
		// Deletes every row with this viewId. For 0 it sends the same failure action as a failed
		// fetch, so listeners treat removing the first page like a failed update.
		String where = "viewId =?";
		String[] args = { viewId + "" };
		mContext.getContentResolver().delete(NewsProvider.WEATHER_CONTENT_URI, where, args);
		if (viewId == 0) {
			Intent i = new Intent();
			i.setAction("com.yaoo.qlauncher.weatherupdate.fail");
			mContext.sendBroadcast(i);

		}
	}
	/**
	 * 
	 * 更新天气数据库
	 * 
	 * @param weather
	 * @param viewId
	 */
	public void updateWeatherRecord(WeatherAttribute weather, int viewId) {
		// Column mapping, which queryWeatherRecord reads back the same way: weather1-4 from
		// code0-3, temp1-4 from temp0-3, wind1-4 from week0-3, image1-4 from date0-3, and date_y
		// from date0. Both name and city_name get cityName, and updateTime is set to the current
		// time.
		ContentValues updateValue = new ContentValues();
		updateValue.put("city_code", weather.cityCode);
		updateValue.put("city_name", weather.cityName);
		updateValue.put("name", weather.cityName);
		updateValue.put("updateTime",getFormatDate());
		updateValue.put("date_y", weather.date0);
		updateValue.put("weather1", weather.code0);
		updateValue.put("weather2", weather.code1);
		updateValue.put("weather3", weather.code2);
		updateValue.put("weather4", weather.code3);
		updateValue.put("temp1", weather.temp0);
		updateValue.put("temp2", weather.temp1);
		updateValue.put("temp3", weather.temp2);
		updateValue.put("temp4", weather.temp3);
		updateValue.put("wind1", weather.week0);
		updateValue.put("wind2", weather.week1);
		updateValue.put("wind3", weather.week2);
		updateValue.put("wind4", weather.week3);
		updateValue.put("wind1", weather.week0);
		updateValue.put("wind2", weather.week1);
		updateValue.put("wind3", weather.week2);
		updateValue.put("wind4", weather.week3);
		updateValue.put("image1", weather.date0);
		updateValue.put("image2", weather.date1);
		updateValue.put("image3", weather.date2);
		updateValue.put("image4", weather.date3);
		String where = "viewId =?";
		String[] args = { String.valueOf(viewId) };
		Cursor cursor = null;
		try {
			// Works as an upsert. If any row has this viewId, all such rows are updated; otherwise
			// a new row is inserted.
			cursor = mContext.getContentResolver().query(NewsProvider.WEATHER_CONTENT_URI, new String[] { "_id" }, where,args, null);
			if (cursor != null && cursor.moveToFirst()) {
				mContext.getContentResolver().update( NewsProvider.WEATHER_CONTENT_URI, updateValue, where, args);
			} else {
				// viewId is added only for the insert, because on an update the where clause
				// already fixes it.
				updateValue.put("viewId", viewId + "");
				mContext.getContentResolver().insert(NewsProvider.WEATHER_CONTENT_URI, updateValue);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	/**
	 * Searches the weather table, not the city table, for an exact city_name match. Returns false
	 * when there is no match or when the query throws.
	 */
	public boolean queryCityName(String cityName) {
		Cursor cursor = null;
		String where = "city_name =?";
		String[] args = { cityName + "" };
		int size = 0;
		boolean exist = false;
		try {
			cursor = mContext.getContentResolver().query(NewsProvider.WEATHER_CONTENT_URI, new String[] { "_id" }, where,args, BaseColumns._ID+" asc limit 1");
			if (cursor != null) {
				size = cursor.getCount();
				if (size > 0) {
					exist = true;
				}
				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return exist;
	}
	/**
	 * Returns true once the city table has any row, which is what keeps the seeding to a one-time
	 * step. If the query throws, it returns false and seeding is tried again.
	 */
	private boolean checkDbCityReady(ContentResolver cr) {
		Cursor cursor = null;
		
		int size = 0;
		boolean exist = false;
		try {
			cursor = cr.query(NewsProvider.CITY_CONTENT_URI, new String[] { BaseColumns._ID }, null,null, BaseColumns._ID+" desc limit 1");
			if (cursor != null) {
				size = cursor.getCount();
				if (size > 0) {
					exist = true;
				}
				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		Log.d("performance","exist db o f  city ="+exist);
		return exist;
	}


	/**
	 * Exact match on city_name in the city table. An error counts as not found, which lets insert
	 * and insertCityCode go ahead.
	 */
	private boolean checkCity(String cityName) {
		Cursor cursor = null;
		String where = "city_name =?";
		String[] args = { cityName + "" };
		int size = 0;
		boolean exist = false;
		try {
			cursor = mContext.getContentResolver().query(NewsProvider.CITY_CONTENT_URI, new String[] { "_id" }, where,args, "_id desc limit 1");
			if (cursor != null) {
				size = cursor.getCount();
				if (size > 0) {
					exist = true;
				}
				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return exist;
	}
	/**
	 * 
	 * 根据城市代码获取城市名称
	 * 
	 * @param city_code
	 * @return
	 */
	public String codeQueryCityName(String city_code, String defCityname) {
		// Returns the caller's default when no row has that code or when the query throws; errors
		// are not logged. With several matches, the first row's name wins.
		String result = defCityname;
		Cursor cursor = null;
		String where = "city_code =?";
		String[] args = { city_code };
		try {
			cursor = mContext.getContentResolver().query(NewsProvider.CITY_CONTENT_URI, new String[] { "city_name" }, where,args, null);
			if (cursor != null && cursor.moveToFirst()) {
				result = cursor.getString(0);
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return result;
	}
	/**
	 * 
	 * 根据记录ID获取天气信息
	 * 
	 * @param viewId
	 * @return
	 */
	public WeatherAttribute queryWeatherRecord(int viewId) {
		// Returns null when there is no row, when the row's city_code is null or empty, or when
		// the query throws. The early return still runs the finally block that closes the cursor.
		WeatherAttribute weather = null;
		Cursor cursor = null;
		String where = "viewId =?";
		String[] args = { viewId + "" };
		try {
			cursor = mContext.getContentResolver().query(NewsProvider.WEATHER_CONTENT_URI, null, where, args,null);
			if (cursor != null && cursor.moveToFirst()) {
				String code = cursor.getString(cursor.getColumnIndex("city_code"));
				if (code == null || "".equals(code)) {
					return weather;
				}
				weather = new WeatherAttribute();
				weather.date0 = cursor.getString(cursor.getColumnIndex("date_y"));
				weather.temp0 = cursor.getString(cursor.getColumnIndex("temp1"));
				weather.temp1 = cursor.getString(cursor.getColumnIndex("temp2"));
				weather.temp2 = cursor.getString(cursor.getColumnIndex("temp3"));
				weather.temp3 = cursor.getString(cursor.getColumnIndex("temp4"));
				weather.code0 = cursor.getString(cursor.getColumnIndex("weather1"));
				weather.code1 = cursor.getString(cursor.getColumnIndex("weather2"));
				weather.code2 = cursor.getString(cursor.getColumnIndex("weather3"));
				weather.code3 = cursor.getString(cursor.getColumnIndex("weather4"));
				weather.updateTime = cursor.getString(cursor.getColumnIndex("updateTime"));
				// The name column is read after city_name and overwrites it. date0 is likewise set
				// from date_y and then from image1; updateWeatherRecord writes date0 into both, so
				// they agree for rows it wrote.
				weather.cityName = cursor.getString(cursor.getColumnIndex("city_name"));
				weather.cityName = cursor.getString(cursor.getColumnIndex("name"));
				weather.week0 = cursor.getString(cursor.getColumnIndex("wind1"));
				weather.week1 = cursor.getString(cursor.getColumnIndex("wind2"));
				weather.week2 = cursor.getString(cursor.getColumnIndex("wind3"));
				weather.week3 = cursor.getString(cursor.getColumnIndex("wind4"));
				weather.date0 = cursor.getString(cursor.getColumnIndex("image1"));
				weather.date1 = cursor.getString(cursor.getColumnIndex("image2"));
				weather.date2 = cursor.getString(cursor.getColumnIndex("image3"));
				weather.date3 = cursor.getString(cursor.getColumnIndex("image4"));
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return weather;
	}
	/**
	 * Builds one entry per weather row with its name and viewId, in the order the provider returns
	 * them. A fresh object is made after each add, so entries are not shared. The result is empty
	 * when there are no rows, and it keeps rows read before an error.
	 */
	public List<CityRemove.RemoveOneCity> getConversionList() {
		List<CityRemove.RemoveOneCity> list = new ArrayList<CityRemove.RemoveOneCity>();
		Cursor cursor = null;
		CityRemove.RemoveOneCity city = new CityRemove.RemoveOneCity();
		try {
			cursor = mContext.getContentResolver().query(NewsProvider.WEATHER_CONTENT_URI, null, null, null,null);
			if (cursor != null && cursor.moveToFirst()) {
				do {
					city.cityName = cursor.getString(cursor.getColumnIndex("name"));
					city.pageIndex = cursor.getInt(cursor.getColumnIndex("viewId"));
					list.add(city);
					city = new CityRemove.RemoveOneCity();
				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return list;
	}
	/**
	 * 
	 * 根据记录ID获取天气信息
	 * 
	 * @param viewId
	 * @return
	 */
	public WeatherAttribute queryCityName(int viewId) {
		// Uses the same rule as queryWeatherRecord, including null for an empty city_code, but
		// fills in only cityName from the name column.
		WeatherAttribute weather = null;
		Cursor cursor = null;
		String where = "viewId =?";
		String[] args = { viewId + "" };
		try {
			cursor = mContext.getContentResolver().query(NewsProvider.WEATHER_CONTENT_URI, null, where, args,null);
			if (cursor != null && cursor.moveToFirst()) {
				String code = cursor.getString(cursor.getColumnIndex("city_code"));
				if (code == null || "".equals(code)) {
					return weather;
				}
				weather = new WeatherAttribute();
				weather.cityName = cursor.getString(cursor.getColumnIndex("name"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return weather;
	}
	/**
	 * 
	 * 获取已添加城市数量
	 * 
	 * @return int
	 */
	public int getAddCity() {
		// Counts the rows in the weather table, which is the number of cities added; any error
		// gives 0.
		Cursor cursor = null;
		int count = 0;
		try {
			cursor = mContext.getContentResolver().query(NewsProvider.WEATHER_CONTENT_URI, new String[] { "_id" }, null, null, null);
			if (cursor != null) {
				count = cursor.getCount();
				cursor.close();
				cursor = null;
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return count;
	}
	/**
	 * 
	 * 通过关键字查询城市
	 * 
	 * @param keyword
	 * @return adapt（存放城市名称的 ArrayList）
	 */
	public ArrayList<String> getCityByKeyword(ArrayList<String> adapt, String keyword) {
		// Opens its own database helper instead of going through the provider. The filtered
		// keyword is placed in the SQL text, not passed as a bound argument. Matches are appended
		// to the caller's list, which is not cleared, and that same list is returned. A keyword
		// made only of filtered characters becomes empty, so the pattern '%%' matches every city.
		NewsProvider.DatabaseHelper dataHelper = new NewsProvider.DatabaseHelper(mContext);
		SQLiteDatabase db = dataHelper.getReadableDatabase();
		StringBuffer sql = new StringBuffer();
		if (keyword != null && keyword.length() > 0) {
			String s = StringFilter(keyword);
			sql.append("select city_code,city_name from city where city_name like '%");
			sql.append(s);
			sql.append("%' order by city_name");
		} else {
			// With a null or empty keyword, every city name is returned, sorted by name.
			sql.append("select city_code,city_name from city order by city_name");
		}
		Cursor cursor = db.rawQuery(sql.toString(), null);
		while (cursor.moveToNext()) {
			adapt.add(cursor.getString(cursor.getColumnIndex("city_name")));
		}
		cursor.close();
		db.close();
		return adapt;
	}
	
	/**
	 * Removes every character in the bracket class, which holds ASCII punctuation plus the
	 * characters written as Unicode escapes, and then trims. For example, "a(b)c " becomes "abc"
	 * and "x'y" becomes "xy". The pattern is compiled again on each call, and a null argument
	 * throws from matcher().
	 */
	public static String StringFilter(String str) throws PatternSyntaxException {
		String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~\uff01@#\uffe5%\u2026\u2026&*\uff08\uff09\u2014\u2014+|{}\u3010\u3011\u2018\uff1b\uff1a\u201d\u201c\u2019\u3002\uff0c\u3001\uff1f^0^\ufffd]"; 
	        Pattern   p   =   Pattern.compile(regEx);     
	        Matcher   m   =   p.matcher(str);     
	        return  m.replaceAll("").trim();     
	}
	/**
	 * Holds one forecast day, with one field for each TAG_ key above.
	 */
	public static class WeatherBean {
			public  String  date;
			public  String  day;
			public  String  high;
			public  String  low;
			public  String  code;
			public  String  text;
	}
	/*
	*	根据天气描述获取天气图标
	*/
	public  int  getCurrentWeatherIcon(String mWeatherInfo){
		int mImageID=R.drawable.icon_weather_sunny;
			if (mWeatherInfo.contains(mContext.getString(R.string.weather_iconinfo_sunshine))) {
				mImageID= R.drawable.icon_weather_sunny;
			} else if (mWeatherInfo.contains(mContext.getString(R.string.weather_iconinfo_cloud))) {
				mImageID=R.drawable.icon_weather_sunny;
			} else if (mWeatherInfo.contains( mContext.getString(R.string.weather_iconinfo_moderate_rain))) {
				mImageID= R.drawable.icon_weather_thundershower;
			} else if (mWeatherInfo.contains(mContext.getString(R.string.weather_iconinfo_snow))) {
				mImageID= R.drawable.icon_weather_moderatesnow;
			} else if (mWeatherInfo.contains( mContext.getString(R.string.weather_iconinfo_heavy_rain))) {
				mImageID= R.drawable.icon_weather_heavyrain;
			}else if (mWeatherInfo.contains( mContext.getString(R.string.weather_iconinfo_rain))) {
				mImageID= R.drawable.icon_weather_heavyrain;
			} else if (mWeatherInfo.contains(mContext.getString(R.string.weather_iconinfo_dust))) {
				mImageID= R.drawable.icon_weather_sandstorm;
			} else if (mWeatherInfo.contains(mContext.getString(R.string.weather_iconinfo_fog))) {
				mImageID=R.drawable.icon_weather_sandstorm;
				
			}else if (mWeatherInfo.contains(mContext.getString(R.string.weather_iconinfo_haze))) {
				mImageID= R.drawable.icon_weather_haze;
			}else if (mWeatherInfo.contains(mContext.getString(R.string.weather_iconinfo_overcast))) {
				mImageID= R.drawable.icon_weather_overcast;
			}
			return mImageID;
		}
		/*
		* 根据天气描述和当前时间获取不同的背景
		*/
		public  int  getCurrentWeatherBg(String mWeatherInfo){
			// Same check order as the icon method. Only sunshine and cloud have a night variant,
			// chosen when TimeUtil.getHour() is 17 or more. For example, 16 gives the day
			// background and 17 the night one, while an hour such as 3 also gets the day
			// background because there is no lower bound.
			int  mImageID=R.drawable.weather_bg_sunny;
			int  currentTime=TimeUtil.getHour();
			if (mWeatherInfo.contains(mContext.getString(R.string.weather_iconinfo_sunshine))) {
				if(currentTime>=17){
					mImageID= R.drawable.weather_bg_clearnight;
				}else{
					mImageID= R.drawable.weather_bg_sunny;
				}
			} else if (mWeatherInfo.contains(mContext.getString(R.string.weather_iconinfo_cloud))){
				if(currentTime>=17){
					mImageID= R.drawable.weather_bg_cloud_night;
				}else{
					mImageID= R.drawable.weather_bg_cloud;
				}	
			} else if (mWeatherInfo.contains(mContext.getString(R.string.weather_iconinfo_moderate_rain))) {
				mImageID= R.drawable.weather_bg_moderate_rain;	
			} else if (mWeatherInfo.contains( mContext.getString(R.string.weather_iconinfo_snow)) ) {
				mImageID= R.drawable.weather_bg_moderate_snow;
				
			} else if (mWeatherInfo.contains(mContext.getString(R.string.weather_iconinfo_heavy_rain))) {
				mImageID= R.drawable.weather_bg_heavy_rain;
			}else if (mWeatherInfo.contains( mContext.getString(R.string.weather_iconinfo_rain))) {
				mImageID= R.drawable.weather_bg_moderate_rain;
			} else if (mWeatherInfo.contains(mContext.getString(R.string.weather_iconinfo_dust))) {
				mImageID= R.drawable.weather_bg_dust;
			} else if (mWeatherInfo.contains( mContext.getString(R.string.weather_iconinfo_fog))) {
				mImageID=R.drawable.weather_bg_fog;
			}else if (mWeatherInfo.contains(mContext.getString(R.string.weather_iconinfo_haze))) {
				mImageID=R.drawable.weather_bg_haze;
			}else if (mWeatherInfo.contains(mContext.getString(R.string.weather_iconinfo_overcast))) {
				mImageID= R.drawable.weather_bg_overcast;
			}
			return mImageID;
		}
		/**
		 * Codes 0 to 47 map to the matching weather_info string, and any other integer maps to the
		 * default string. Input that does not parse, including null, throws NumberFormatException,
		 * which is caught, and the input is returned unchanged. Example: "12" gives the
		 * weather_info_12 text, "-1" the default text, and "abc" stays "abc".
		 */
		public  String  code2char(String code){
			try{
				int  codeI=Integer.parseInt(code);
				switch(codeI){
					case  0:
						code=mContext.getString(R.string.weather_info_0);
						break;
					case  1:
						code=mContext.getString(R.string.weather_info_1);
						break;
					case  2:
						code=mContext.getString(R.string.weather_info_2);
						break;
					case  3:
						code=mContext.getString(R.string.weather_info_3);
						break;
					case  4:
						code=mContext.getString(R.string.weather_info_4);
						break;
					case  5:
						code=mContext.getString(R.string.weather_info_5);
						break;
					case  6:
						code=mContext.getString(R.string.weather_info_6);
						break;
					case  7:
						code=mContext.getString(R.string.weather_info_7);
						break;
					case  8:
						code=mContext.getString(R.string.weather_info_8);
						break;
					case  9:
						code=mContext.getString(R.string.weather_info_9);
						break;
					case  10:
						code=mContext.getString(R.string.weather_info_10);
						break;
					case  11:
						code=mContext.getString(R.string.weather_info_11);
						break;
					case  12:
						code=mContext.getString(R.string.weather_info_12);
						break;
					case  13:
						code=mContext.getString(R.string.weather_info_13);
						break;
					case  14:
						code=mContext.getString(R.string.weather_info_14);
						break;
					case  15:
						code=mContext.getString(R.string.weather_info_15);
						break;
					case  16:
						code=mContext.getString(R.string.weather_info_16);
						break;
					case  17:
						code=mContext.getString(R.string.weather_info_17);
						break;
					case  18:
						code=mContext.getString(R.string.weather_info_18);
						break;
					case  19:
						code=mContext.getString(R.string.weather_info_19);
						break;
				    case  20:
						code=mContext.getString(R.string.weather_info_20);
							break;
					case  21:
						code=mContext.getString(R.string.weather_info_21);
						break;
					case  22:
						code=mContext.getString(R.string.weather_info_22);
						break;
					case  23:
						code=mContext.getString(R.string.weather_info_23);
						break;
					case  24:
						code=mContext.getString(R.string.weather_info_24);
						break;
					case  25:
						code=mContext.getString(R.string.weather_info_25);
						break;
					case  26:
						code=mContext.getString(R.string.weather_info_26);
						break;
					case  27:
						code=mContext.getString(R.string.weather_info_27);
						break;		
					case  28:
						code=mContext.getString(R.string.weather_info_28);
						break;
					case  29:
						code=mContext.getString(R.string.weather_info_29);
						break;
					case  30:
						code=mContext.getString(R.string.weather_info_30);
						break;
					case  31:
						code=mContext.getString(R.string.weather_info_31);
						break;
					case  32:
						code=mContext.getString(R.string.weather_info_32);
						break;
					case  33:
						code=mContext.getString(R.string.weather_info_33);
						break;
					case  34:
						code=mContext.getString(R.string.weather_info_34);
						break;
					case  35:
						code=mContext.getString(R.string.weather_info_35);
						break;
					case  36:
						code=mContext.getString(R.string.weather_info_36);
						break;
					case  37:
						code=mContext.getString(R.string.weather_info_37);
						break;
					case  38:
						code=mContext.getString(R.string.weather_info_38);
						break;
					case  39:
						code=mContext.getString(R.string.weather_info_39);
						break;
					case  40:
						code=mContext.getString(R.string.weather_info_40);
						break;
					case  41:
						code=mContext.getString(R.string.weather_info_41);
						break;
					case  42:
						code=mContext.getString(R.string.weather_info_42);
						break;
					case  43:
						code=mContext.getString(R.string.weather_info_43);
						break;
					case  44:
						code=mContext.getString(R.string.weather_info_44);
						break;
					case  45:
						code=mContext.getString(R.string.weather_info_45);
						break;
					case  46:
						code=mContext.getString(R.string.weather_info_46);
						break;
					case  47:
						code=mContext.getString(R.string.weather_info_47);
						break;
					default:
						code=mContext.getString(R.string.weather_info_default);
						break;
				}
		}catch(Exception  e){
			
			e.printStackTrace();
		}
		return  code;
	}
	
    /**
     * Matches three-letter English abbreviations, case-sensitively. Null, an empty string, or any
     * other text such as "mon" gives null.
     */
    public  static   String  getWeekStr( Context context, String week){
    	String temp_week=null;
    	if(null==week||week.length()==0){
    		return  temp_week;
    	}
        if(week.equals("Mon")){
             temp_week=context.getString(R.string.common_week_mon);
        }else  if(week.equals("Tue")){
            temp_week=context.getString(R.string.common_week_tue);
        }else  if(week.equals("Wed")){
             temp_week=context.getString(R.string.common_week_wed);
        }
        else  if(week.equals("Thu")){
            temp_week=context.getString(R.string.common_week_thu);
        }
        else  if(week.equals("Fri")){
            temp_week=context.getString(R.string.common_week_fri);
        }
        else  if(week.equals("Sat")){
            temp_week=context.getString(R.string.common_week_sat);
        }
        else  if(week.equals("Sun")){
            temp_week=context.getString(R.string.common_week_sun);
        }
		return 	temp_week;
	}
	/*
	*  方法：获取日期
	*/
	public static  String   getFormatDate(){
		SimpleDateFormat  simpleFormate=new SimpleDateFormat("MM/dd HH:mm");
		String formatDate= simpleFormate.format(new Date());
		return formatDate;
	}
	/**
	 * Refreshes only the timestamp of the viewId 0 rows and leaves their weather columns as they
	 * are. Exceptions from the provider are not caught.
	 */
	public static   void   updateDb(Context  mContext){
		String where="viewId=?";
		String[] args={"0"};
		ContentValues  value=new ContentValues();
		value.put("updateTime",getFormatDate());
		mContext.getContentResolver().update(NewsProvider.WEATHER_CONTENT_URI,value, where,args);
	}
	/**
	 * Sets the code on every city row with exactly this name. Matches only city_name, not
	 * city_name_display, and does not catch provider exceptions.
	 */
	public  static  void  updateCityCode(Context mContext,String name,String code){
		String where="city_name=?";
		String[] args={name};
		ContentValues  value=new ContentValues();
		value.put("city_code",code);
		mContext.getContentResolver().update(NewsProvider.CITY_CONTENT_URI,value, where,args);
	}
	/**
	 * Goes through the shared instance, creating it if needed, for checkCity. An existing name is
	 * left as it is, so its code does not change; updateCityCode covers that case.
	 */
	public  static  void  insertCityCode(Context mContext,String name,String code){
		if (getInstance(mContext).checkCity(name) == false) {
			try {
				ContentValues value = new ContentValues();
				value.put("city_name", name);
				value.put("city_code", code);
				mContext.getContentResolver().insert(NewsProvider.CITY_CONTENT_URI, value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	public static  String WEATHER_PAGE="weather_page";
	/**
	 * commit() writes synchronously, so the value is on disk before this returns. getWeatherPage
	 * reads the same file and key and gives 0 when nothing is stored.
	 */
	public  static  void  saveWeatherPage(Context  context ,int  state){
        SharedPreferences  sharedPreferences=context.getSharedPreferences("ruyiui_preference",Context.MODE_PRIVATE);
        SharedPreferences.Editor  editor=sharedPreferences.edit();
        editor.putInt(WEATHER_PAGE, state);
        editor.commit();
	}
	public  static  int  getWeatherPage(Context  context){
		SharedPreferences  sharedPreferences=context.getSharedPreferences("ruyiui_preference",Context.MODE_PRIVATE);
		int  state=sharedPreferences.getInt(WEATHER_PAGE,0);
	    return  state;
	}
	/**
	 * Only a stored value of exactly 1 counts as enabled; any other value gives false.
	 */
	public  boolean  isLocation(){
	     int  state= NewsSharedPreference.getInstance(mContext).getWeatherLocationUsedState();
	     return  (state==1)? true:false;
	}
    /**
     * The 15 margins are pixels, set on whatever object HeightManager returns. A null result is
     * passed through unchanged.
     */
    public    LinearLayout.LayoutParams  getButtonHeightParams(){
    	LinearLayout.LayoutParams  params=HeightManager.getInstance(mContext).getButtonHeightLParams();
		if(params !=null){
			params.rightMargin=15;
			params.leftMargin=15;
		}
		return  params;
	}
	private  LinearLayout.LayoutParams detailIconparams=null;
    public   LinearLayout.LayoutParams   getDetailIconParams(){
        // The size uses integer math and is worked out on every call, but only the first call's
        // value is kept. Example: a width of 1080 gives 1080/3 = 360, then 360*24/100 = 86 px. The
        // same params object is returned every time.
        int   iconSize=HeightManager.getInstance(mContext).getScreenWidth()/3 * 24/100;	
		if(detailIconparams ==null){
			detailIconparams=new LinearLayout.LayoutParams(iconSize,iconSize);
			detailIconparams.gravity=Gravity.CENTER;
		}
		return  detailIconparams;
    }
}
