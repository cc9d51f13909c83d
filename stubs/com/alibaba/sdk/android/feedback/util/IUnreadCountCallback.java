/*
 * Stand-in for the callback of an online feedback service SDK (not served by any registry).
 */
package com.alibaba.sdk.android.feedback.util;

public interface IUnreadCountCallback {

    void onSuccess(int count);

    void onError(int code, String message);
}
