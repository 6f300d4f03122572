/*
 * Locates the plugin folders and builds the list of installed plugin components by merging the
 * bundled assets/versions.json with the list last saved to SharedPreferences. getPlugins is read
 * at startup. PluginLoader fills in each component's version_num and writes the list back through
 * savePlugins, and UpgradeManager compares those saved versions with the server's. The Remote*
 * classes mirror the update response. LocalPlugin compares by component name alone, which lets the
 * merge keep saved versions over bundled ones.
 */
package com.ixrorix.sdk.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixrorix.sdk.libx.GsonX;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Configuration {

    private static final String PREF_NAME = "com.anfeng.pay_0";
    private static final String PREF_KEY_PLUGIN = "pref_key_plugins";

    private static final String PLUGIN_DIR = "plugins";

    /**
     * 获取 Assets 下面插件的目录。
     */
    public static String getAssetsDir() {
        return PLUGIN_DIR;
    }

    /**
     * 获取缓存插件存放的目录。
     */
    public static File getCachePluginDir(Context context) {
        // getFilesDir's parent is the app's data directory, so this resolves to a zy_plugins/cache
        // folder beside files/, created on first use; the mkdirs result is not checked.
        File directory = new File(context.getFilesDir().getParentFile(), "zy_plugins/cache/");

        if (!directory.exists()) {
            directory.mkdirs();
        }

        return directory;
    }

    /**
     * 获取更新插件存放的目录。
     */
    public static File getUpdatePluginDir(Context context) {
        // Same layout as the cache folder; UpgradeManager unpacks downloaded APKs here and
        // PluginLoader weighs them against the cached copies.
        File directory = new File(context.getFilesDir().getParentFile(), "zy_plugins/update/");

        if (!directory.exists()) {
            directory.mkdirs();
        }

        return directory;
    }

    public static void savePlugins(Context context, LocalPlugins plugins) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // The whole list is stored as one JSON string under a single key, replacing the previous
        // list; apply writes asynchronously.
        sharedPreferences.edit().putString(PREF_KEY_PLUGIN, GsonX.toJson(plugins)).apply();
    }

    public static LocalPlugins getPlugins(Context context) {
        StringBuilder sb = new StringBuilder();

        // A missing or unreadable asset is ignored, leaving the text empty so assetPlugins stays
        // null.
        try (InputStream in = context.getAssets().open("versions.json")) {
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                sb.append(new String(buffer, 0, len));
            }
        } catch (IOException ignored) {

        }

        String config = sb.toString();
        LocalPlugins assetPlugins = null;
        if (!TextUtils.isEmpty(config)) {
            assetPlugins = GsonX.fromJson(config, LocalPlugins.class);
        }

        LocalPlugins localPlugins = null;
        SharedPreferences sharedPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        String localConfig = sharedPreferences.getString(PREF_KEY_PLUGIN, null);
        if (!TextUtils.isEmpty(localConfig)) {
            localPlugins = GsonX.fromJson(localConfig, LocalPlugins.class);
        }

        // If either source is missing, the asset list is returned, so a saved list without a
        // bundled file yields null. Otherwise bundled components whose name is not yet saved are
        // appended: assets [a v1, b v1] with saved [a v3] gives [a v3, b v1].
        if (localPlugins == null || assetPlugins == null) {
            localPlugins = assetPlugins;
        } else {
            for (LocalPlugin component : assetPlugins.components) {
                if (!localPlugins.components.contains(component)) {
                    localPlugins.components.add(component);
                }
            }
        }

        return localPlugins;
    }

    public static class RemotePlugins {
        public List<RemotePlugin> components;
    }

    public static class RemotePlugin {
        public String component_name;

        public boolean isEnabled = false;

        public List<RemotePluginVersion> versions = new ArrayList<>();
    }

    public static class RemotePluginVersion {
        public int version_num;
        public String update_url;
        public Map<String, Object> update_info;
    }

    public static class LocalPlugins {
        public List<LocalPlugin> components;
    }

    /**
     * Equality and hash use only component_name, so contains treats two versions of one plugin as
     * the same entry.
     */
    public static class LocalPlugin {
        public String component_name;
        public int version_num;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            LocalPlugin that = (LocalPlugin) o;
            return component_name.equals(that.component_name);
        }

        @Override
        public int hashCode() {
            return Objects.hash(component_name);
        }
    }

    public static class PluginInfo {
        String name;
        int version;
        boolean enable;
        String url;
        boolean isUpdated;

        public PluginInfo(String name, int version, boolean enable, String url) {
            this.name = name;
            this.version = version;
            this.enable = enable;
            this.url = url;
        }
    }
}
