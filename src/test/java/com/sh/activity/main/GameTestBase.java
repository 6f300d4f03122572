package com.sh.activity.main;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixrorix.sdk.core.SDKCore;
import com.ixrorix.sdk.core.SDKProperties;
import com.ixrorix.server.SdkServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.function.BooleanSupplier;

/** Starts the SDK server stand-in for each test and launches MainActivity as the launcher does. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {
    protected SdkServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startServer() throws Exception {
        // One server runs per test. It decrypts with a key derived from this gameKey, so the key
        // must be the app's own.
        server = SdkServer.start(SDKProperties.get().getGameKey());
        // Clear any login a previous test left in the singleton.
        SDKCore.get().setUserInfo(null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Launches MainActivity and waits until the SDK init has called back. */
    protected MainActivity launch() {
        // SDKCore is a process singleton: each launch initialises it as a new process would.
        SDKCore.get().setInitialized(false);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        waitFor(() -> SDKCore.get().isInitialized());
        return activity;
    }

    /** Runs the main looper until done holds (worker threads post their results to it). */
    protected static void waitFor(BooleanSupplier done) {
        // At most 1000 rounds with a 10 ms sleep, about 10 seconds plus looper time, then the test
        // fails.
        for (int i = 0; i < 1000; i++) {
            // Idle before checking, so results already posted count without sleeping.
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    protected static boolean logged(String tag, String text) {
        // This is a substring match: any line of the tag containing text counts.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    /** The last value the shell sent to the game under name, or null. */
    protected static String sentToGame(String name) {
        String prefix = "callExternalInterface:" + name + ":";
        String value = null;
        // Keep scanning, so the last matching value wins.
        for (ShadowLog.LogItem log : ShadowLog.getLogsForTag("EgretNativeAndroid")) {
            if (log.msg.startsWith(prefix)) {
                value = log.msg.substring(prefix.length());
            }
        }
        return value;
    }
}
