/*
 * Posts a Runnable to the main looper; it runs later, even when posted from the main thread.
 */
package com.ixrorix.sdk.libx;

import android.os.Handler;
import android.os.Looper;

public class UiThreadX {
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    public static void run(Runnable runnable) {
        HANDLER.post(runnable);
    }
}
