/*
 * Event helper whose only action, setUp, writes one log line through Logger.
 */
package com.ixrorix.sdk.impl;

import com.ixrorix.sdk.libx.Logger;

public class ZYEventImpl {

    public void setUp() {
        Logger.info("ZYEvent", "setUp");
    }
}
