/*
 * Writes error and warning messages under one shared tag, so all SDK output can be filtered
 * together.
 */
package com.calratec.sdk.utils;

import android.util.Log;

public class LogUtil {
    private static final String LOG_TAG = "==MJSDK==";

    public static void logError(String msg) {
        Log.e(LOG_TAG, msg);
    }

    public static void logWarn(String msg) {
        Log.w(LOG_TAG, msg);
    }
}
