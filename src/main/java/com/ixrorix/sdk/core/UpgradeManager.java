/*
 * Checks the server for newer plugin versions and downloads them before plugins are loaded. update
 * reads an app id from the manifest meta-data and sends it with the local plugin list. It then
 * flags each remote component whose latest version is newer than the local one and hands the
 * flagged ones to download. download fetches a zip per component on its own thread and extracts
 * the APK into the update folder for PluginLoader. Every path in this class ends by reporting
 * true, so a failed check or download never stops startup.
 */
package com.ixrorix.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.ixrorix.sdk.libx.GsonX;
import com.ixrorix.sdk.libx.HttpX;
import com.ixrorix.sdk.model.ApiResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UpgradeManager {

    public static void update(Activity activity, Configuration.LocalPlugins localPlugins, final IUpdateResult iUpdateResult) {
        // With no local plugin list there is nothing to compare, so the check is skipped.
        if (localPlugins == null) {
            iUpdateResult.onResult(true);
        } else {
            try {
                Bundle metaData = activity.getPackageManager()
                        .getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA).metaData;

                // AF_APPID takes precedence and maps to company 1. Only when it is absent or zero
                // is TT_APPID tried, which maps to company 7; with neither set, appId stays 0 and
                // no request is made.
                int appId = metaData.getInt("AF_APPID", 0);
                int companyId = 0;

                if (appId != 0) {
                    companyId = 1;
                }

                if (appId == 0) {
                    appId = metaData.getInt("TT_APPID", 0);

                    if (appId != 0) {
                        companyId = 7;
                    }
                }

                if (appId > 0) {
                    ZYApiCore.update(appId, companyId, localPlugins, new HttpX.IPlainTextResult() {
                        @Override
                        public void onResult(String json) {
                            ApiResult<Configuration.RemotePlugins> response = GsonX.fromJson(
                                    json,
                                    new TypeToken<ApiResult<Configuration.RemotePlugins>>(){}.getType());

                            // A null or unparsable response, or any non-zero code, is treated the
                            // same as no update.
                            if (response != null && response.code == 0) {
                                Configuration.RemotePlugins data = response.data;
                                boolean isHasUpdate = false;

                                for (Configuration.LocalPlugin localPlugin : localPlugins.components) {
                                    for (Configuration.RemotePlugin remotePlugin : data.components) {
                                        // The last element of versions is taken as the newest:
                                        // local version 3 against remote versions [2, 4] compares
                                        // 3 < 4, so the component is flagged. Components with an
                                        // empty versions list or no matching name are never
                                        // flagged.
                                        if (localPlugin.component_name.equals(remotePlugin.component_name)
                                                && remotePlugin.versions.size() > 0) {
                                            if (localPlugin.version_num < remotePlugin.versions.get(remotePlugin.versions.size() - 1).version_num) {
                                                remotePlugin.isEnabled = true;
                                                isHasUpdate = true;

                                                // The inner loop stops at the first flagged match,
                                                // so each local plugin flags at most one remote
                                                // entry.
                                                break;
                                            }
                                        }
                                    }
                                }

                                if (isHasUpdate) {
                                    UpgradeManager.download(activity.getApplicationContext(), data, new IUpdateResult() {
                                        @Override
                                        public void onResult(boolean success) {
                                            iUpdateResult.onResult(success);
                                        }
                                    });
                                } else {
                                    iUpdateResult.onResult(true);
                                }
                            } else {
                                iUpdateResult.onResult(true);
                            }
                        }

                        @Override
                        public void onError(int errorCode, String error) {
                            // Network errors also report success, so loading continues with what
                            // is already on disk.
                            iUpdateResult.onResult(true);
                        }
                    });
                } else {
                    iUpdateResult.onResult(true);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                iUpdateResult.onResult(true);
            }
        }
    }

    /**
     * The work runs on a new thread, so the result callback arrives on that thread rather than the
     * caller's.
     */
    private static void download(final Context context, final Configuration.RemotePlugins remotePlugins, final IUpdateResult result) {
        (new Thread() {
            @Override
            public void run() {
                super.run();
                // Components are fetched one at a time; an exception on one is printed and the
                // loop moves on to the next.
                for(Configuration.RemotePlugin component: remotePlugins.components) {
                    if (component.isEnabled) {
                        try {
                            URL url = new URL(
                                    component.versions.get(component.versions.size() - 1).update_url
                            );

                            // The connect timeout is 5 seconds; any status other than 200 skips
                            // the component without a message, leaving any earlier update APK in
                            // place.
                            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                            conn.setConnectTimeout(5 * 1000);
                            conn.setRequestMethod("GET");

                            // 请求码为200，表示连接正常
                            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                                File file = new File(Configuration.getUpdatePluginDir(context), component.component_name + ".zip");
                                if (!file.getParentFile().isDirectory()) {
                                    file.getParentFile().mkdirs();
                                }

                                try (InputStream is = conn.getInputStream();
                                     FileOutputStream fos = new FileOutputStream(file)) {
                                    byte[] buffer = new byte[1024];

                                    int len = 0;

                                    while ((len = is.read(buffer)) != -1) {
                                        fos.write(buffer, 0, len);
                                    }

                                    fos.flush();
                                }

                                unzipComponentFile(context, file, component.component_name);


                                // The zip is removed once extraction returns, whether or not a
                                // matching entry was found.
                                file.delete();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                result.onResult(true);
            }
        }).start();
    }

    /**
     * Only an entry named exactly <component>.apk at the zip's root is used; other entries are
     * ignored and IO errors are swallowed.
     */
    private static void unzipComponentFile(Context context, File zip, String component) {
        try (ZipInputStream zipInputStream = new ZipInputStream(new FileInputStream(zip))) {

            String componentFileName = component + ".apk";
            ZipEntry zipEntry;

            while((zipEntry = zipInputStream.getNextEntry()) != null) {
                if (componentFileName.equals(zipEntry.getName())) {
                    // The entry is written to a .tmp file and renamed only after it has been fully
                    // written, so a half-written file never takes the .apk name that PluginLoader
                    // parses.
                    File f = new File(Configuration.getUpdatePluginDir(context), component + ".tmp");
                    if (f.exists()) {
                        f.delete();
                    }

                    // 10k
                    byte[] data = new byte[10 * 1024];
                    try (FileOutputStream outputStream = new FileOutputStream(f)) {
                        int count;
                        while((count = zipInputStream.read(data)) > 0) {
                            outputStream.write(data, 0, count);
                        }
                        outputStream.flush();
                    }

                    // The break stops after the first match, so a duplicate entry name cannot
                    // overwrite the extracted file.
                    f.renameTo(new File(Configuration.getUpdatePluginDir(context), component + ".apk"));
                    break;
                }
            }
        } catch (IOException ignored) {
        }
    }

    public interface IUpdateResult {
        void onResult(boolean success);
    }
}
