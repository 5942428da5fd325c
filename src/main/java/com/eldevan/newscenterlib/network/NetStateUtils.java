/*
 * Watches connectivity-change broadcasts and passes a connected or not-connected flag to one
 * listener. The constructor registers the receiver at once, so each new instance starts listening
 * as soon as it is created. registerReceiver and unregisterReceiver both check the receiver field,
 * so repeated calls neither register twice nor unregister twice. On each broadcast, the inner
 * receiver asks NetworkUtils.isConnected using the stored context and passes the result to
 * whichever listener is set at that moment.
 */
package com.eldevan.newscenterlib.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

public class NetStateUtils {
    private Context mContext;
    private NetStateChangeRecevier netStateChange;
    private OnNetStateChangeListener mChangeListener;

    /**
     * 构造方法，私有化
     *
     * @param context
     */
    private NetStateUtils(Context context) {
        mContext = context;
        // Because registration happens here, every instance holds a live receiver until
        // unregisterReceiver is called on it.
        registerReceiver();
    }

    /**
     * 实例化当前类
     *
     * @param context
     * @return 新的实例
     */
    public static synchronized NetStateUtils newInstance(Context context) {
        // Each call builds a new instance with its own receiver registration; synchronized does
        // not make this a shared single instance.
        return new NetStateUtils(context);
    }

    /**
     * 设置监听,在需要监听网络连接状态的地方，设置此监听
     *
     * @param listener: 接口
     */
    public void setOnNetStateChangeListener(OnNetStateChangeListener listener) {
        mChangeListener = listener;
    }

    /**
     * 注册广播接受者
     */
    public void registerReceiver() {
        // The null check makes this a no-op while a receiver is already registered, so calling it
        // after construction does not register a second receiver.
        if (netStateChange == null) {
            netStateChange = new NetStateChangeRecevier();
            IntentFilter mFilter = new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION);
            mContext.registerReceiver(netStateChange, mFilter);
        }
    }

    /**
     * 移除网络连接监听
     */
    public void unregisterReceiver() {
        if (netStateChange != null) {
            mContext.unregisterReceiver(netStateChange);
            // Clearing the field lets registerReceiver register again later, and stops a second
            // unregister call from reaching Android, which throws IllegalArgumentException for a
            // receiver that is not registered.
            netStateChange = null;
        }
    }

    /**
     * 内部类，用于接收系统数据
     */
    class NetStateChangeRecevier extends BroadcastReceiver {
        /*
         * 系统网络发生变化后会通知这里面的方法，回调当前是否已连接网络
		 */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before a listener is set are dropped. The check uses the
            // stored context rather than the one passed in.
            if (null != mChangeListener)
                mChangeListener.netStateChange(NetworkUtils.isConnected(mContext));
        }
    }

    /**
     * 接口，用监听来匹配来收发消息
     */
    public interface OnNetStateChangeListener {
        public void netStateChange(boolean isConnected);
    }
}
