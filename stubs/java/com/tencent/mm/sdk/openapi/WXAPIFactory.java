// Stand-in for the WeChat SDK's WXAPIFactory and the IWXAPI it makes. In place of the WeChat app,
// sendReq answers as WeChat does once the user agrees: it starts the app's <package>.wxapi.
// WXEntryActivity with the response in the Intent, and handleIntent there turns it back into the
// BaseResp for the handler. A sign-in (SendAuth.Req) gets errCode 0 and a login code made from the
// app id, the request's state and the time; a share (SendMessageToWX.Req) gets errCode 0.
// The setting stub.wechat.installed (Java system property, default true) says whether WeChat is
// installed; when it is "false", sendReq sends nothing and returns false, as the SDK does.
// lastReq keeps the last request sent, so a test can read what was shared.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.security.MessageDigest;

public class WXAPIFactory {

    public static volatile BaseReq lastReq;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new WXApi(context, appId);
    }

    /**
     * checkSignature is ignored; the WeChat SDK uses it to verify the signature of the WeChat app
     * it talks to.
     */
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new WXApi(context, appId);
    }

    private static class WXApi implements IWXAPI {

        private final Context mContext;
        private final String mAppId;

        WXApi(Context context, String appId) {
            mContext = context;
            mAppId = appId;
        }

        /**
         * Always true and stores nothing; the SDK's registerApp registers the app id with WeChat.
         */
        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public void unregisterApp() {
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if ("false".equals(System.getProperty("stub.wechat.installed", "true"))) {
                return false;
            }
            BaseResp resp;
            if (req instanceof SendAuth.Req) {
                SendAuth.Req auth = (SendAuth.Req) req;
                SendAuth.Resp authResp = new SendAuth.Resp();
                authResp.code = loginCode(mAppId + "|" + auth.state + "|" + System.currentTimeMillis());
                resp = authResp;
            } else if (req instanceof SendMessageToWX.Req) {
                resp = new SendMessageToWX.Resp();
            } else {
                return false;
            }
            lastReq = req;
            resp.errCode = BaseResp.ErrCode.ERR_OK;
            Bundle extras = new Bundle();
            resp.toBundle(extras);
            String pkg = mContext.getPackageName();
            Intent intent = new Intent();
            intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
            intent.putExtras(extras);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            return true;
        }

        /**
         * Any Intent with these extras is taken as WeChat's answer; the SDK also checks that the
         * Intent came from WeChat.
         */
        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null) {
                return false;
            }
            BaseResp resp;
            switch (extras.getInt(BaseResp.KEY_TYPE)) {
                case SendAuth.TYPE:
                    resp = new SendAuth.Resp();
                    break;
                case SendMessageToWX.TYPE:
                    resp = new SendMessageToWX.Resp();
                    break;
                default:
                    return false;
            }
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }

        private static String loginCode(String seed) {
            try {
                byte[] digest = MessageDigest.getInstance("MD5").digest(seed.getBytes("UTF-8"));
                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    sb.append(String.format("%02x", b & 0xff));
                }
                return sb.toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
