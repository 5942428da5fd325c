// Stand-in for the GDT (Tencent ads) SDK's NativeAD: an ad stand-in answers no ad. loadAD tells the
// listener onNoAD, through the main Looper like the SDK's asynchronous answer.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

import java.util.List;

public class NativeAD {

    public interface NativeAdListener {
        void onADLoaded(List<NativeADDataRef> list);

        void onNoAD(AdError error);

        void onADStatusChanged(NativeADDataRef adData);

        void onADError(NativeADDataRef adData, AdError error);
    }

    private final NativeAdListener mListener;

    /**
     * Context, app id and position id are ignored here; the GDT SDK uses them to fetch ads.
     */
    public NativeAD(Context context, String appId, String posId, NativeAdListener listener) {
        mListener = listener;
    }

    public void loadAD(int count) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                mListener.onNoAD(new AdError());
            }
        });
    }
}
