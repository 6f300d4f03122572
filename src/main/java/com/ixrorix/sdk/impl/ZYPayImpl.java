/*
 * Payment runs as two server calls: create an order from the OrderInfo and notify URL, then send
 * the returned order_sn to ZYApiCore.payTest. Outcomes reach SDKCore's callback through PayResult
 * with one status value. A failed creation reports there and stops; otherwise the second reply
 * decides the paid flag.
 */
package com.ixrorix.sdk.impl;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.ixrorix.sdk.api.ZYCallback;
import com.ixrorix.sdk.api.ZYPay;
import com.ixrorix.sdk.core.SDKCore;
import com.ixrorix.sdk.core.ZYApiCore;
import com.ixrorix.sdk.libx.GsonX;
import com.ixrorix.sdk.libx.HttpX;
import com.ixrorix.sdk.model.ApiResult;
import com.ixrorix.sdk.model.OrderInfo;

import java.util.Map;

public class ZYPayImpl implements ZYPay {

    @Override
    public void pay(Activity activity, OrderInfo orderInfo, String notifyUrl) {
        // When the user is not logged in, the method returns silently and the callback is never
        // invoked.
        if (SDKCore.get().isLogin()) {
            final ZYCallback callback = SDKCore.get().getCallback();
            ZYApiCore.createOrder(orderInfo, notifyUrl, new PayResult(callback) {
                @Override
                public void onResult(String json) {
                    ApiResult<Map<String, String>> order = GsonX.fromJson(json,
                            new TypeToken<ApiResult<Map<String, String>>>(){}.getType());
                    if (order == null || order.code != 0) {
                        super.onResult(json);
                    } else {
                        // A fresh PayResult handles this reply, reading it as a plain result
                        // rather than as an order.
                        ZYApiCore.payTest(order.data.get("order_sn"), new PayResult(callback));
                    }
                }
            });
        }
    }

    /**
     * 支付结果：服务器返回 code 0 即已支付，否则以原因回调失败。
     */
    private static class PayResult implements HttpX.IPlainTextResult {
        private final ZYCallback callback;

        PayResult(ZYCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResult(String json) {
            // Parsed into a raw ApiResult, so only code and msg matter; an unparseable reply is
            // reported with its raw text.
            ApiResult<Object> result = GsonX.fromJson(json, ApiResult.class);
            boolean paid = result != null && result.code == 0;
            callback.onResult(819, paid, result == null ? json : result.msg);
        }

        @Override
        public void onError(int errorCode, String error) {
            callback.onResult(819, false, error);
        }
    }
}
