// Stand-in for the GDT (Tencent ads) SDK's AdError: why no ad was loaded.
package com.qq.e.comm.util;

/**
 * No code or message here, unlike the SDK's getErrorCode and getErrorMsg.
 */
public class AdError {
}
