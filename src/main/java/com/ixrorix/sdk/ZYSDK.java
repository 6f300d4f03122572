/*
 * Static facade that forwards each call unchanged to the SDKCore singleton: init passes on the
 * activity and result callback, and the three getters return what SDKCore supplies for user,
 * payment and lifecycle.
 */
package com.ixrorix.sdk;

import android.app.Activity;

import com.ixrorix.sdk.api.ZYCallback;
import com.ixrorix.sdk.api.ZYLifecycle;
import com.ixrorix.sdk.api.ZYPay;
import com.ixrorix.sdk.api.ZYUser;
import com.ixrorix.sdk.core.SDKCore;

public class ZYSDK {

    public static void init(Activity activity, ZYCallback callback) {
        SDKCore.get().init(activity, callback);
    }

    public static ZYUser getUser() {
        return SDKCore.get().getUser();
    }

    public static ZYPay getPay() {
        return SDKCore.get().getPay();
    }

    public static ZYLifecycle getLifecycle() {
        return SDKCore.get().getLifecycle();
    }
}
