package org.egret.egretnativeandroid;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Egret engine's native player: it runs no game. It keeps the interfaces the
 * shell registers, logs the game url and each message the shell sends to the game (tag
 * "EgretNativeAndroid"), and gives an empty root view. {@link #callFromGame} plays the game's side.
 */
public class EgretNativeAndroid {
    private static final String TAG = "EgretNativeAndroid";

    private final FrameLayout rootLayout;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();

    public EgretNativeAndroid(Context context) {
        rootLayout = new FrameLayout(context);
    }

    public boolean initialize(String gameUrl) {
        Log.i(TAG, "initialize:" + gameUrl);
        // Always true here; the engine's initialize returns false when it cannot start.
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootLayout;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface callback) {
        interfaces.put(name, callback);
        Log.i(TAG, "setExternalInterface:" + name);
    }

    public void callExternalInterface(String name, String value) {
        Log.i(TAG, "callExternalInterface:" + name + ":" + value);
    }

    /** Not an engine call: the game sends message to the interface registered under name. */
    public void callFromGame(String name, String message) {
        interfaces.get(name).callback(message);
    }
}
