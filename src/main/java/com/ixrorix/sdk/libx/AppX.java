/*
 * Wraps a Context to read this app's installed version name, returning an empty string when the
 * package lookup fails; versionName itself can still be null if none is declared.
 */
package com.ixrorix.sdk.libx;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppX {
    private final Context context;

    private AppX(Context context) {
        this.context = context;
    }

    public static AppX on(Context context) {
        return new AppX(context);
    }

    public String versionName() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
