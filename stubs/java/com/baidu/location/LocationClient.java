// Stand-in for the Baidu location SDK's LocationClient. There is no positioning here: start()
// reports the place that the settings give (Java system properties stub.location.province,
// stub.location.city and stub.location.district; by default Beijing, Haidian) to the registered
// listeners, once per start(), through the main Looper like the SDK's asynchronous callback. The
// address is left out unless the option asks for it (setIsNeedAddress), as with the SDK.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> mListeners = new ArrayList<BDLocationListener>();
    private LocationClientOption mOption = new LocationClientOption();
    private boolean mStarted;

    private final Runnable mReport = new Runnable() {
        @Override
        public void run() {
            if (!mStarted) {
                return;
            }
            BDLocation location;
            if (mOption.mIsNeedAddress) {
                location = new BDLocation(System.getProperty("stub.location.province", "北京市"),
                        System.getProperty("stub.location.city", "北京市"),
                        System.getProperty("stub.location.district", "海淀区"));
            } else {
                location = new BDLocation(null, null, null);
            }
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(mListeners)) {
                listener.onReceiveLocation(location);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        mOption = option;
    }

    /**
     * Each call here posts a single report, unlike the Baidu SDK, which keeps locating when the
     * option's scan span asks for repeats.
     */
    public void start() {
        mStarted = true;
        mMainHandler.post(mReport);
    }

    public void stop() {
        mStarted = false;
        mMainHandler.removeCallbacks(mReport);
    }
}
