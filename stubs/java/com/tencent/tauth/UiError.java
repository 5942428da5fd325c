// Stand-in for the QQ SDK's UiError: why a QQ call failed.
package com.tencent.tauth;

/**
 * Has no errorCode, errorMessage or errorDetail, unlike the QQ SDK's UiError.
 */
public class UiError {
}
