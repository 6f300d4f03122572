/*
 * Payment contract: ZYPayImpl sends the order and notifyUrl to the server when it creates the
 * order.
 */
package com.ixrorix.sdk.api;

import android.app.Activity;

import com.ixrorix.sdk.model.OrderInfo;

public interface ZYPay {
    void pay(Activity activity, OrderInfo orderInfo, String notifyUrl);
}
