/*
 * Two static checks against the system ConnectivityManager: isConnected looks at the active
 * network and isWiFi looks at the Wi-Fi network in particular. Both return false for a null
 * context or a missing NetworkInfo. Both return true only when the state is exactly CONNECTED, so
 * a network that is still CONNECTING counts as not connected.
 */
package com.eldevan.newscenterlib.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
    /**
     * 检查网络是否连接
     *
     * @return 当前活动网络已连接时返回true
     */
    public static boolean isConnected(Context context) {
        boolean isConnected = false;
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // getActiveNetworkInfo gives null when there is no default network, and that case
            // leaves the result false.
            NetworkInfo netinfo = connectivity.getActiveNetworkInfo();
            if (netinfo != null && (NetworkInfo.State.CONNECTED == netinfo.getState())) {
                isConnected = true;
            }
        }
        return isConnected;
    }

    /**
     * 判断当前的网络是否是wifi
     *
     * @param context
     * @return wifi已连接时返回true
     */
    public static boolean isWiFi(Context context) {
        boolean isWifi = false;
        if (context != null) {
            ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // This asks about Wi-Fi by type, not about the active network, so the result does not
            // depend on which network is the default route.
            NetworkInfo nInfo = connectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (nInfo != null && nInfo.getState() == NetworkInfo.State.CONNECTED) {
                isWifi = true;
            }
        }
        return isWifi;
    }
}
