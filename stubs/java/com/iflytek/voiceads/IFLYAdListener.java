// Stand-in for the iFlytek ads SDK's IFLYAdListener: the banner ad's callbacks that the app
// implements.
package com.iflytek.voiceads;

public interface IFLYAdListener {

    void onAdReceive();

    void onAdFailed(AdError error);

    void onAdExposure();

    void onAdClose();

    void onAdClick();

    void onCancel();

    void onConfirm();
}
