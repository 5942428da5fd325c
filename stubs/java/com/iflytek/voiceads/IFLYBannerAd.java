// Stand-in for the iFlytek ads SDK's IFLYBannerAd: a banner view that an ad would fill. An ad
// stand-in answers no ad: loadAd tells the listener onAdFailed through the main Looper, like the
// SDK's asynchronous answer, and the view stays empty.
package com.iflytek.voiceads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

public class IFLYBannerAd extends RelativeLayout {

    private IFLYBannerAd(Context context) {
        super(context);
    }

    public static IFLYBannerAd createBannerAd(Context context, String adUnitId) {
        return new IFLYBannerAd(context);
    }

    public void setAdSize(IFLYAdSize size) {
    }

    /**
     * This stub always answers onAdFailed, unlike the iFlytek SDK, which requests an ad and calls
     * onAdReceive when one arrives.
     */
    public void loadAd(final IFLYAdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed(new AdError());
            }
        });
    }

    /** Shows the received ad; with no ad received there is nothing to show. */
    public void showAd() {
    }
}
