/*
 * Makes each plugin component loadable. It copies the component's APK from assets into the cache
 * folder, picks between that copy and any downloaded update by versionCode, hands the chosen files
 * to PluginManager and saves the resulting versions. extra queues the work on a background thread
 * and posts the callback to the main thread, while syncExtra does the same work on the caller's
 * thread. The work runs in syncExtra under the instance lock, so two passes never overlap.
 */
package com.ixrorix.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixrorix.core.PluginManager;
import com.ixrorix.sdk.libx.ApkParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class PluginLoader {
    private static final PluginLoader INSTANCE = new PluginLoader();

    private Executor mExecutor;
    private Handler mHandler;

    private PluginLoader() {
        // With one worker thread, queued extra calls run one after another in the order they were
        // submitted.
        mExecutor = Executors.newSingleThreadExecutor();
        mHandler = new Handler(Looper.getMainLooper());
    }

    public static PluginLoader getInstance() {
        return INSTANCE;
    }

    public synchronized void extra(final Context context, final Configuration.LocalPlugins localPlugins, final ExtraResult result) {
        // 回调结果改变为在主线程执行。
        ExtraResult mainResult = new ExtraResult() {
            @Override
            public void onResult() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        result.onResult();
                    }
                });
            }
        };

        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                syncExtra(context, localPlugins, mainResult);
            }
        });
    }

    public synchronized void syncExtra(Context context, Configuration.LocalPlugins localPlugins, ExtraResult result) {
        // With a null list nothing is copied, loaded or saved, but the callback still fires.
        if (localPlugins != null) {
            File cacheDir = Configuration.getCachePluginDir(context);
            File updateDir = Configuration.getUpdatePluginDir(context);

            String dir = Configuration.getAssetsDir();

            ArrayList<String> extraList = new ArrayList<>();

            for (Configuration.LocalPlugin component : localPlugins.components) {
                final String componentName = component.component_name + ".apk";

                try {
                    InputStream inputStream = context.getAssets().open(dir + "/" + componentName);
                    File cache = new File(cacheDir, componentName);

                    // The asset copy is refreshed when the cache file is missing or when the two
                    // streams report different available byte counts.
                    if (!cache.exists()) {
                        copyToTarget(inputStream, cache);

                        inputStream.close();
                    } else {
                        InputStream in = new FileInputStream(cache);
                        if (in.available() != inputStream.available()) {
                            copyToTarget(inputStream, cache);
                        }

                        inputStream.close();
                        in.close();
                    }

                    File update = new File(updateDir, componentName);
                    ApkParser cacheParser = ApkParser.parsePackage(context, cache);
                    ApkParser updateParser = ApkParser.parsePackage(context, update);

                    // Ties and a missing update go to the cache copy, while a cache versionCode of
                    // 3 against an update of 5 picks the update. If neither file parses, parser is
                    // null, and the resulting exception, like any other here, drops this component
                    // from the load list.
                    ApkParser parser = cacheParser == null ? updateParser :
                            (updateParser == null ? cacheParser :
                                    cacheParser.getVersionCode() < updateParser.getVersionCode() ? updateParser : cacheParser);

                    // The chosen version written back into the list is what savePlugins persists
                    // and what UpgradeManager later compares against.
                    component.version_num = parser.getVersionCode();
                    extraList.add(parser.getArchiveSourcePath());
                } catch (Exception e) {
                    continue;
                }
            }

            // Loading starts only after every component has been resolved; a failed load is logged
            // and the rest still load.
            for (String pluginPath : extraList) {
                try {
                    PluginManager.getInstance(context).loadPlugin(new File(pluginPath));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Configuration.savePlugins(context, localPlugins);
        }

        result.onResult();
    }

    /**
     * The caller keeps ownership of in and closes it; an existing target is deleted first and then
     * rewritten in 4096-byte chunks.
     */
    private void copyToTarget(InputStream in, File target) throws Exception {
        if (target.exists()) {
            target.delete();
        }

        if (!target.getParentFile().exists()) {
            target.getParentFile().mkdirs();
        }

        try (FileOutputStream outputStream = new FileOutputStream(target)) {
            byte[] temp = new byte[4096];

            int len;

            while ((len = in.read(temp)) != -1) {
                outputStream.write(temp, 0, len);
            }
        }
    }

    public interface ExtraResult {
        void onResult();
    }
}
