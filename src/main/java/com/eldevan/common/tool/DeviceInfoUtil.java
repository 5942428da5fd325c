/*
 * Reads the Wi-Fi MAC address and the telephony device id, caching each in a private preference
 * file so that the system service is queried only while no non-empty value is stored. Both methods
 * take the same path: read the cached string, fall back to the system service when it is null or
 * empty, and save only a non-empty result.
 */
package com.eldevan.common.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

@SuppressLint("SimpleDateFormat")
public class DeviceInfoUtil {

	private static final String IMEI_KEY = "key_wifi";
	private static final String MAC_KEY = "key_mac";

	private static final String DEVICE_INFO_SHARED_PREFERENCE = "device_info_shared_pref";

	public static String getMacAddress(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				DEVICE_INFO_SHARED_PREFERENCE, Context.MODE_PRIVATE);
		String result = sp.getString(MAC_KEY, "");
		if (result == null || result.length() <= 0) {
			//没有存储过,重新获取
			WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiinfo = wifiManager.getConnectionInfo();
			result = wifiinfo.getMacAddress();
			if (result != null && result.length() > 0) {
				// commit() writes synchronously. A null or empty MAC is not saved, so the next
				// call asks WifiManager again.
				sp.edit().putString(MAC_KEY, result).commit();
			}
		}
		return result;
	}

	public static String getImei(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				DEVICE_INFO_SHARED_PREFERENCE, Context.MODE_PRIVATE);
		String result = sp.getString(IMEI_KEY, "");
		if (result == null || result.length() <= 0) {
			//没有存储过,重新获取
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			result = telephonyManager.getDeviceId();
			if (result != null && result.length() > 0) {
				// The device id is saved under the key held in IMEI_KEY. As with the MAC, a null
				// or empty id leaves the cache empty.
				sp.edit().putString(IMEI_KEY, result).commit();
			}
		}
		return result;
	}

}
