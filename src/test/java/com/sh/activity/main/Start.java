package com.sh.activity.main;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (README): launches MainActivity with the SDK server stand-in running, waits for the
 * SDK init, lets the game ask for its data, and prints what the app did. Not part of the test suite.
 */
public class Start extends GameTestBase {

    @Test
    public void start() {
        // Send log output to the console so the run can be followed.
        ShadowLog.stream = System.out;
        launch();
        System.out.println("SDK init finished: callback 273");
        activity.getNativeAndroid().callFromGame("ReqGetUserData", "");
    }
}
