// Stand-in for the iFlytek ads SDK's IFLYAdSize: the ad size the app asks for.
package com.iflytek.voiceads;

public enum IFLYAdSize {
    BANNER
}
