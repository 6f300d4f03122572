/*
 * Writes info-level logs only when the build flag SDK_LOGGER_ENABLE is true; otherwise calls do
 * nothing.
 */
package com.ixrorix.sdk.libx;

import android.util.Log;

import com.ixrorix.sdk.BuildConfig;

public class Logger {

    public static void info(String tag, String msg) {
        if (BuildConfig.SDK_LOGGER_ENABLE) {
            Log.i(tag, msg);
        }
    }
}
