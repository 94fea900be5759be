/*
 * Writes info messages to Android's log under one fixed tag.
 */
package com.nt.sample;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "ADUtil";

    public static void i(String message) {
        Log.i(TAG, message);
    }
}
