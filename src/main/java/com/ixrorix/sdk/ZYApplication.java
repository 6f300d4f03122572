/*
 * Loads the zy_sdk.properties asset into the shared SDKProperties when the application is created;
 * a read failure is only printed, so startup continues without those values.
 */
package com.ixrorix.sdk;

import android.app.Application;

import com.ixrorix.sdk.core.SDKProperties;

import java.io.IOException;
import java.io.InputStream;

public class ZYApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        try (InputStream in = getAssets().open("zy_sdk.properties")) {
            SDKProperties.get().load(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
