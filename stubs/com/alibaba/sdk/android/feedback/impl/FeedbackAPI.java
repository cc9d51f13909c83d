/*
 * Stand-in for an online feedback service SDK (a hosted service, not rebuilt here): no service is
 * present, so there is never an unread reply and opening the feedback page only logs that.
 */
package com.alibaba.sdk.android.feedback.impl;

import android.util.Log;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

public class FeedbackAPI {

    public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
        callback.onSuccess(0);
    }

    public static void openFeedbackActivity() {
        Log.i("FeedbackAPI", "no feedback service is present");
    }
}
