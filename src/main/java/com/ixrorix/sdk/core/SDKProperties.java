/*
 * Process-wide holder for game settings read from a properties stream; ZYApplication loads it at
 * startup and ZYAPIEncrypt reads gameKey from it.
 */
package com.ixrorix.sdk.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * zy_sdk.properties 中的游戏配置（gameId、gameKey）。
 */
public class SDKProperties {
    private static final SDKProperties INSTANCE = new SDKProperties();

    private final Properties properties = new Properties();

    public static SDKProperties get() {
        return INSTANCE;
    }

    public void load(InputStream in) throws IOException {
        properties.load(in);
    }

    public String getGameId() {
        // Both getters return null when the key is absent or nothing has been loaded.
        return properties.getProperty("gameId");
    }

    public String getGameKey() {
        return properties.getProperty("gameKey");
    }
}
