/*
 * Writes info, debug and error messages to the Android log, all under the one tag GameShell.
 */
package com.sh.log;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "GameShell";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
