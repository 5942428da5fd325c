// Stand-in for the Tencent X5 browser SDK's QbSdk: the init call the app makes. There is no X5
// core in this build; the pages use the system WebView, so the init finishes at once and tells
// the callback (if any) that the X5 core is not in use, as the SDK does when it falls back.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class QbSdk {

    public interface PreInitCallback {
        void onCoreInitFinished();

        void onViewInitFinished(boolean isX5Core);
    }

    public static void initX5Environment(Context context, final PreInitCallback callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCoreInitFinished();
                callback.onViewInitFinished(false);
            }
        });
    }
}
