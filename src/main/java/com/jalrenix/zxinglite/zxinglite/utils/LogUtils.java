/*
 * Thin wrappers over android.util.Log, one for each level, that pass on the tag and message only
 * while Config.isDebug is true. When it is false, each call through these wrappers does nothing.
 */
package com.jalrenix.zxinglite.zxinglite.utils;

import android.util.Log;

import com.jalrenix.zxinglite.zxinglite.constant.Config;

public class LogUtils {

    public static void v(String TAG, String msg) {
        if (Config.isDebug) {
            Log.v(TAG, msg);
        }
    }

    public static void i(String TAG, String msg) {
        if (Config.isDebug) {
            Log.i(TAG, msg);
        }
    }

    public static void d(String TAG, String msg) {
        if (Config.isDebug) {
            Log.d(TAG, msg);
        }
    }

    public static void w(String TAG, String msg) {
        if (Config.isDebug) {
            Log.w(TAG, msg);
        }
    }

    public static void e(String TAG, String msg) {
        if (Config.isDebug) {
            Log.e(TAG, msg);
        }
    }
}
