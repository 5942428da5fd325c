// Stand-in for the iFlytek ads SDK's AdError: why no ad was loaded.
package com.iflytek.voiceads;

public class AdError {
}
