// Stand-in for the QQ SDK's Tencent: the shares the app makes. In place of the QQ app, a share
// answers as QQ does once the user has sent it: the listener's onComplete gets {"ret":0}, through
// the main Looper like the SDK's answer on return from QQ.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    /**
     * params are not read, so even an empty Bundle completes; the QQ SDK checks it and calls
     * onError.
     */
    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        answer(listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        answer(listener);
    }

    private void answer(final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onComplete(new JSONObject().put("ret", 0));
                } catch (JSONException e) {
                    listener.onError(new UiError());
                }
            }
        });
    }
}
