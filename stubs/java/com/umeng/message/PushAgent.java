// Stand-in for the Umeng push SDK's PushAgent. register() hands the callback a device token made
// from the app's package and the device's ANDROID_ID, as the push service would after registering
// this app on this device. There is no push channel here: deliver() is how a message arrives (a
// test or a start class hands it a UMessage); the message handler set with setMessageHandler gets
// it on the main thread, as the SDK's handler does.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.umeng.message.entity.UMessage;

import java.security.MessageDigest;

public class PushAgent {

    private static PushAgent sInstance;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private String mRegistrationId = "";
    private UmengMessageHandler mMessageHandler;

    private PushAgent(Context context) {
        mContext = context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        Context app = context.getApplicationContext();
        // A different application context makes a new instance, dropping the registration id and
        // message handler; the SDK keeps one PushAgent.
        if (sInstance == null || sInstance.mContext != app) {
            sInstance = new PushAgent(app);
        }
        return sInstance;
    }

    /**
     * Always succeeds; the Umeng SDK calls onFailure when its servers refuse or cannot be reached.
     */
    public void register(final IUmengRegisterCallback callback) {
        final String token = makeDeviceToken();
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                mRegistrationId = token;
                if (callback != null) {
                    callback.onSuccess(token);
                }
            }
        });
    }

    /** The device token of the last registration, "" before one has finished. */
    public String getRegistrationId() {
        return mRegistrationId;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        mMessageHandler = handler;
    }

    /** A push message arrives: the message handler gets it on the main thread. */
    public void deliver(final UMessage msg) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mMessageHandler != null) {
                    mMessageHandler.handleMessage(mContext, msg);
                }
            }
        });
    }

    private String makeDeviceToken() {
        String androidId = Settings.Secure.getString(mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest((mContext.getPackageName() + "/" + androidId).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.substring(0, 44);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
