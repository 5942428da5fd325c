/*
 * Static helpers that format and parse dates with fixed SimpleDateFormat patterns, and that save
 * or load one private JSON file through the Context.
 */
package com.eldevan.newscenterlib.weather;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 工具类
 * 
 */
public class WeatherUtil {

	/**
	 * 日期转换成字符串
	 * 
	 * @param date 日期
	 * @return 字符串MM/dd HH:mm
	 */
	@SuppressLint("SimpleDateFormat")
	public static String switchDate2(Date date) {
		SimpleDateFormat simpleFormate = new SimpleDateFormat("MM/dd HH:mm");
		String formatDate = simpleFormate.format(date);
		return formatDate;
	}
	
	public static String switchDate3(String date) {
		SimpleDateFormat simpleFormate = new SimpleDateFormat("yyyy年MM月dd日");
		try {
			// The parse only checks the year-month-day pattern; the input string is returned
			// unchanged, and a parse failure is printed, not thrown.
			simpleFormate.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	public static String switchDate4(Date date) {
		SimpleDateFormat simpleFormate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String formatDate = simpleFormate.format(date);
		return formatDate;
	}
	
	public static Date switchDate5(String date) {
		SimpleDateFormat simpleFormate = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		Date simpleDate = null;
		try {
			// Returns null when the text does not match 'yyyy-MM-dd HH:mm'; text after a matching
			// prefix is accepted.
			simpleDate = simpleFormate.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return simpleDate;
	}
	
	public static Date plugOneDay(Date date) {
		return date;
	}
	
	//沙盒存储文件
	public static void saveFile(Context context, String str, String fileName){
		FileOutputStream fos = null;
		try {
			// Writes the fixed app-private file weather.json, replacing earlier contents; bytes
			// use the platform default charset, and errors are printed and swallowed.
			fos = context.openFileOutput("weather.json", Context.MODE_PRIVATE);
			fos.write(str.getBytes());
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	//沙盒中读取文件
	public static String readFile(Context context, String file){
		FileInputStream fis = null;
		byte[] mByte = new byte[3096];
		String result = "";

		try {
			// Reads the same weather.json that saveFile writes, using one read into a 3096-byte
			// buffer and decoding the whole buffer; a missing file or read error gives the empty
			// string.
			fis = context.openFileInput("weather.json");
			fis.read(mByte);
			result = new String(mByte);		
		} catch (FileNotFoundException e) {
			
		} catch (IOException e) {
			
		} finally{
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					
				}
			}
		}
		return result;
	}
}
