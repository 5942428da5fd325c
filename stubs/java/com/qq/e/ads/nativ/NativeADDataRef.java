// Stand-in for the GDT (Tencent ads) SDK's NativeADDataRef: one loaded native ad, with the members
// the app calls. The NativeAD stand-in loads no ads, so no object of this type is ever made.
package com.qq.e.ads.nativ;

import android.view.View;

public interface NativeADDataRef {

    String getDesc();

    String getIconUrl();

    String getImgUrl();

    boolean isAPP();

    void onExposured(View view);

    void onClicked(View view);
}
