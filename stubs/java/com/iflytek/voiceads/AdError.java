// Stand-in for the iFlytek ads SDK's AdError: why no ad was loaded.
package com.iflytek.voiceads;

public class AdError {

    private final int mErrorCode;
    private final String mErrorDescription;

    public AdError(int errorCode, String errorDescription) {
        mErrorCode = errorCode;
        mErrorDescription = errorDescription;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorDescription() {
        return mErrorDescription;
    }
}
