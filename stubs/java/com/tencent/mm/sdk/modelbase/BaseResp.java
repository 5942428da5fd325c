// Stand-in for the WeChat SDK's BaseResp: WeChat's answer to a request. It travels to the app's
// WXEntryActivity as Intent extras (toBundle / fromBundle), as in the SDK.
package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public static final String KEY_TYPE = "_wxapi_command_type";

    public int errCode;

    public abstract int getType();

    /**
     * Writes type and errCode only; the SDK adds errStr, transaction and openId.
     */
    public void toBundle(Bundle bundle) {
        bundle.putInt(KEY_TYPE, getType());
        bundle.putInt("_wxapi_baseresp_errcode", errCode);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("_wxapi_baseresp_errcode");
    }
}
