package com.ixrorix.core;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipFile;

/**
 * Stand-in for the maker's plugin framework: a plugin's code can't load on this JVM, so loading
 * checks that the archive is an APK (a zip holding AndroidManifest.xml), records it and logs it
 * (tag "PluginManager").
 */
public class PluginManager {
    private static final PluginManager INSTANCE = new PluginManager();

    private final List<File> loaded = new ArrayList<>();

    public static PluginManager getInstance(Context context) {
        return INSTANCE;
    }

    public void loadPlugin(File apk) throws Exception {
        try (ZipFile zip = new ZipFile(apk)) {
            if (zip.getEntry("AndroidManifest.xml") == null) {
                throw new Exception("not an APK: " + apk);
            }
        }
        loaded.add(apk);
        Log.i("PluginManager", "loaded plugin " + apk);
    }
}
