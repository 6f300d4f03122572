/*
 * Robolectric tests that launch MainActivity against the local server that GameTestBase starts,
 * and check the shell end to end. They cover copying the base package and loading the config, SDK
 * init and plugin loading, component and game-file updates, requests the game sends through the
 * native bridge, and lifecycle forwarding. Outcomes are read from files under the game
 * directories, from the plugin preferences, from toasts, and from ShadowLog lines, including the
 * bridge's callExternalInterface lines that sentToGame picks out. Most tests call launch first,
 * which resets SDKCore and waits for its init callback; the update tests write the config before
 * launching.
 */
package com.sh.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ixrorix.sdk.core.Configuration;
import com.ixrorix.sdk.core.PluginLoader;
import com.ixrorix.sdk.core.SDKCore;
import com.ixrorix.sdk.core.SDKProperties;
import com.sh.common.FileTool;
import com.sh.common.JSONConfig;
import com.sh.config.APPConfig;
import com.sh.data.APPData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class GameShellTest extends GameTestBase {

    /**
     * The config file sits directly in the game parent directory; its name is appended without
     * adding a separator.
     */
    private static String configFile() {
        return APPConfig.getInstance().getGameParentDir() + "config";
    }

    @Test
    public void startCopiesBasePackageLoadsConfigAndShowsGame() {
        launch();
        APPConfig config = APPConfig.getInstance();
        // The game script and config data must appear in the working game directory, and the theme
        // file in the base version directory, both filled from the bundled package.
        assertEquals("// placeholder: the game code is not part of this project\n",
                FileTool.readFile(config.getGameDir() + "js/main.min.js"));
        assertTrue(new File(config.getGameDir(), "cfgdata/config1.json").isFile());
        assertTrue(new File(config.getBaseVersionDir(), "resource/default.thm.json").isFile());
        assertEquals("1.0.0", config.getBaseConfig().getString("version"));
        // The initialize line shows the page URL handed to the bridge, and the
        // setExternalInterface line shows that the repair request was registered.
        assertTrue(logged("EgretNativeAndroid", "initialize:http://com.sh.fugu/game/index.html"));
        assertTrue(logged("EgretNativeAndroid", "setExternalInterface:ReqFixGame"));
    }

    @Test
    public void sdkInitLoadsBundledPluginAndCallsBack273() {
        launch();
        assertTrue(logged("GHZ", "初始化成功"));
        // With nothing newer on the server, the bundled channel plugin is copied into the cache
        // folder next to the files directory and loaded, and the prefs record version 1.
        assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir().getParentFile(), "zy_plugins/cache/channel.apk").isFile());
        assertTrue(logged("PluginManager", "channel.apk"));
        assertTrue(pluginPrefs().contains("\"version_num\":1"));
        // without a plugin list (versions.json unreadable) the loader still calls back
        boolean[] called = {false};
        // A one-element array lets the lambda record the call, because a captured local must be
        // effectively final.
        PluginLoader.getInstance().syncExtra(activity, null, () -> called[0] = true);
        assertTrue(called[0]);
    }

    @Test
    public void sdkInitWithoutGameIdOrKeyToastsAndStops() throws Exception {
        // Blank gameId and gameKey in the shared SDKProperties must stop init; the toast is
        // expected to list both missing keys.
        SDKProperties.get().load(new ByteArrayInputStream("gameId=\ngameKey=\n".getBytes()));
        try {
            // Cleared first, so the false read below can only mean that this init stopped.
            SDKCore.get().setInitialized(false);
            Robolectric.buildActivity(MainActivity.class).setup();
            assertEquals("gameId没有配置。\ngameKey没有配置。\n请查阅文档检查相关配置。", ShadowToast.getTextOfLatestToast());
            assertFalse(SDKCore.get().isInitialized());
        } finally {
            // Reloading the app's bundled properties restores the id and key in the shared
            // singleton for later tests, even when an assertion above fails.
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("zy_sdk.properties")) {
                SDKProperties.get().load(in);
            }
        }
    }

    @Test
    public void componentUpdateIsDownloadedLoadedAndSaved() throws Exception {
        // The zip comes from the build output; the server now offers channel version 2, above the
        // bundled version 1.
        server.addComponent("channel", 2, Files.readAllBytes(new File("target/aapt/channel-2.zip").toPath()));
        launch();
        // A downloaded component lands in the update folder rather than the cache, and the loader
        // logs that path.
        File update = new File(RuntimeEnvironment.getApplication().getFilesDir().getParentFile(), "zy_plugins/update/channel.apk");
        assertTrue(update.isFile());
        assertTrue(logged("PluginManager", update.getPath()));
        assertTrue(pluginPrefs().contains("\"version_num\":2"));

        // the next start asks again and is offered nothing newer
        ShadowLog.clear();
        // Ends the first activity so that the second launch starts as a restart would.
        controller.pause().stop().destroy();
        launch();
        // The server knows only version 2, so a check sent with version_num 2 takes tailMap(2,
        // exclusive), which is empty; the logged answer therefore lists no versions, and the prefs
        // keep 2.
        assertTrue(logged("ZYApiCore", "\"versions\":[]"));
        assertTrue(pluginPrefs().contains("\"version_num\":2"));
    }

    @Test
    public void initChildThreadLoadsPluginsOnTheCallingThread() {
        Application app = RuntimeEnvironment.getApplication();
        // Called on the test thread with no activity and no looper idling, so the plugin must
        // already be loaded when the call returns.
        SDKCore.get().initChildThread(app);
        assertTrue(logged(SDKCore.class.getName(), "子线程初始化成功"));
        assertTrue(logged("PluginManager", "channel.apk"));
    }

    @Test
    public void higherVersionOfCacheAndUpdateIsLoaded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File update = new File(Configuration.getUpdatePluginDir(app), "channel.apk");
        PluginLoader.getInstance().syncExtra(app, Configuration.getPlugins(app), () -> { });
        // Before any update file is copied in this test, the sync loads the cached copy.
        assertTrue(logged("PluginManager", "cache/channel.apk"));

        // With a version 2 APK in the update folder, the loader must pick it over the cached
        // version 1, and the plugins list must then show 2.
        Files.copy(new File("target/aapt/v2/channel.apk").toPath(), update.toPath());
        Configuration.LocalPlugins plugins = Configuration.getPlugins(app);
        PluginLoader.getInstance().syncExtra(app, plugins, () -> { });
        assertTrue(logged("PluginManager", update.getPath()));
        assertEquals(2, plugins.components.get(0).version_num);
    }

    @Test
    public void gameAsksForUserDataAndVersion() {
        launch();
        // Set after launch, so the reply is known to carry this value.
        APPData.getInstance().setUsername("u-1");
        activity.getNativeAndroid().callFromGame("ReqGetUserData", "");
        activity.getNativeAndroid().callFromGame("ReqGetVersion", "");
        // sentToGame returns the last value logged for each name, so each reply is parsed from the
        // bridge log.
        JSONConfig userData = JSONConfig.parse(sentToGame("ResGetUserData"));
        assertEquals("u-1", userData.getString("username"));
        assertEquals("https://base.game.example/game/", userData.getString("zipServer"));
        assertEquals("1.0.0", sentToGame("ResGetVersion"));
    }

    @Test
    public void gameAsksToQuit() {
        launch();
        activity.getNativeAndroid().callFromGame("ReqExitGame", "");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void gameRepairPutsBaseVersionBack() {
        launch();
        APPConfig config = APPConfig.getInstance();
        // A broken script plus a bumped version imitates a bad update. Repair must restore the
        // script from the base version and the config version to 1.0.0, then send an empty
        // ResReLoadGame.
        FileTool.writeFile("broken", config.getGameDir() + "js/main.min.js");
        config.updateVersion("9.9.9");
        activity.getNativeAndroid().callFromGame("ReqFixGame", "");
        assertEquals(FileTool.readFile(config.getBaseVersionDir() + "/js/main.min.js"),
                FileTool.readFile(config.getGameDir() + "js/main.min.js"));
        assertEquals("1.0.0", JSONConfig.parse(FileTool.readFile(configFile())).getString("version"));
        assertEquals("", sentToGame("ResReLoadGame"));
    }

    @Test
    public void startUpdatesGameFilesFromZipServer() throws Exception {
        patchConfig();
        // The remote config says 1.0.1 against the local 1.0.0, so the update is expected to fetch
        // game/1.0.1.zip and unpack js/main.min.js over the game directory.
        server.putFile("game/config", "{\"version\":\"1.0.1\"}".getBytes());
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Closing the ZipOutputStream in the try writes the central directory; calling toByteArray
        // before that would yield an incomplete archive.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("js/main.min.js"));
            out.write("changed".getBytes(StandardCharsets.UTF_8));
        }
        server.putFile("game/1.0.1.zip", zip.toByteArray());
        launch();
        // The update runs off the main thread, so the main looper is idled until the page is
        // initialised.
        waitFor(() -> logged("EgretNativeAndroid", "initialize:"));
        assertEquals("changed", FileTool.readFile(APPConfig.getInstance().getGameDir() + "js/main.min.js"));
        assertEquals("1.0.1", JSONConfig.parse(FileTool.readFile(configFile())).getString("version"));
        assertTrue(logged("GameShell", "更新进度:下载1.0.1"));
    }

    @Test
    public void failedUpdateStillStartsTheGame() throws Exception {
        // Nothing is put on the server, so every GET gets a 404 and the download fails. The game
        // must start anyway and keep base version 1.0.0.
        patchConfig();
        launch();
        waitFor(() -> logged("EgretNativeAndroid", "initialize:"));
        assertTrue(logged("GameShell", "下载更新包失败"));
        assertEquals("1.0.0", APPConfig.getInstance().getBaseConfig().getString("version"));
    }

    /** First run on the app's own start-up code, then the config asks for the update check. */
    private static void patchConfig() {
        APPConfig.getInstance().init(RuntimeEnvironment.getApplication());
        FileTool.writeFile("{\"version\":\"1.0.0\",\"baseVersion\":\"1.0.0\",\"patch\":true,"
                + "\"zipServer\":\"https://base.game.example/game/\"}", configFile());
    }

    @Test
    public void reloadMergesIntoTheConfigOthersHold() {
        launch();
        // held is the object that callers already got. reload must merge the new file into it, so
        // held shows 2.0.0 and keeps baseVersion, which the new file lacks.
        JSONConfig held = APPConfig.getInstance().getBaseConfig();
        FileTool.writeFile("{\"version\":\"2.0.0\"}", configFile());
        APPConfig.getInstance().reload();
        assertEquals("2.0.0", held.getString("version"));
        assertEquals("1.0.0", held.getString("baseVersion"));
    }

    @Test
    public void gameLogMessagesAreLogged() {
        launch();
        // Expects the text message:type:text, at error level for @onJSError and at debug level for
        // sendToNative.
        activity.getNativeAndroid().callFromGame("@onJSError", "boom");
        activity.getNativeAndroid().callFromGame("sendToNative", "hello");
        assertTrue(ShadowLog.getLogsForTag("GameShell").stream()
                .anyMatch(l -> l.type == Log.ERROR && l.msg.equals("message:@onJSError:boom")));
        assertTrue(ShadowLog.getLogsForTag("GameShell").stream()
                .anyMatch(l -> l.type == Log.DEBUG && l.msg.equals("message:sendToNative:hello")));
    }

    @Test
    public void lifecycleCallsReachTheSdk() {
        launch();
        // Drives each lifecycle step through the controller; the loop below expects a ZYLifecycle
        // line call:MainActivity for each of the twelve calls.
        controller.saveInstanceState(new Bundle()).pause().stop().restart().start()
                .restoreInstanceState(new Bundle()).resume()
                .configurationChange(new android.content.res.Configuration(activity.getResources().getConfiguration()))
                .newIntent(new Intent());
        activity.onActivityResult(1, 0, null);
        activity.onRequestPermissionsResult(1, new String[0], new int[0]);
        controller.pause().stop().destroy();
        for (String call : new String[]{"onStart", "onRestart", "onResume", "onPause", "onStop", "onDestroy",
                "onSaveInstanceState", "onRestoreInstanceState", "onConfigurationChanged",
                "onActivityResult", "onRequestPermissionsResult", "onNewIntent"}) {
            // The call name is the assertion message, so a failure names the callback that is
            // missing.
            assertTrue(call, logged("ZYLifecycle", call + ":MainActivity"));
        }
    }

    /**
     * Reads the plugin list stored in shared preferences; tests match version_num in its raw JSON
     * text, and an empty string means nothing was stored.
     */
    private static String pluginPrefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.anfeng.pay_0", 0)
                .getString("pref_key_plugins", "");
    }
}
