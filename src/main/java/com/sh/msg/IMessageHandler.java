/*
 * Lets callers hand a handler a message by type and text, and reach its EgretNativeAndroid
 * instance.
 */
package com.sh.msg;

import org.egret.egretnativeandroid.EgretNativeAndroid;

public interface IMessageHandler {
    EgretNativeAndroid getNativeAndroid();

    void handleMsg(String type, String msg);
}
