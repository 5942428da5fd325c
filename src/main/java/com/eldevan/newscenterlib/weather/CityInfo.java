/*
 * Holds a city's post code and name as a mutable pair that the constructor sets and the setters
 * can replace.
 */
package com.eldevan.newscenterlib.weather;

public class CityInfo {
	private String mCityPostCode;
	private String mCityName;

	public CityInfo(String postCode, String cityName) {
		mCityPostCode = postCode;
		mCityName = cityName;
	}

	public void setCityPostCode(String postCode) {
		mCityPostCode = postCode;
	}

	public String getCityPostCode() {
		return mCityPostCode;
	}

	public void setCityName(String cityName) {
		mCityName = cityName;
	}

	public String getCityName() {
		return mCityName;
	}
}
