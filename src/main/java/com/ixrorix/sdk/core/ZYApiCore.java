/*
 * Builds and sends the SDK's backend requests. Each public method collects its own fields in a
 * ZYAPIEncrypt, adds the shared fields from collectBaseParams, and encrypts everything into a byte
 * body. That body is posted asynchronously to a path under BASE_URL, with headers from
 * collectBaseHeaders. Replies go through IPlainTextResultWrapper, which logs the url, the request
 * bean and the result, then hands the reply to the caller's callback on the UI thread. SDKCore
 * must already hold the application before the first request, because appX is built from it on
 * first use.
 */
package com.ixrorix.sdk.core;

import com.ixrorix.sdk.BuildConfig;
import com.ixrorix.sdk.api.IFusion;
import com.ixrorix.sdk.libx.AppX;
import com.ixrorix.sdk.libx.GsonX;
import com.ixrorix.sdk.libx.HttpX;
import com.ixrorix.sdk.libx.Logger;
import com.ixrorix.sdk.libx.UiThreadX;
import com.ixrorix.sdk.libx.encrypt.EncryptX;
import com.ixrorix.sdk.model.OrderInfo;
import com.ixrorix.sdk.model.UserInfo;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class ZYApiCore {

    public static final String BASE_URL = "https://base.game.example/";

    /**
     * Joins the two strings with no separator, so api paths must not start with a slash;
     * "api/pay/order/create" becomes BASE_URL followed directly by that path.
     */
    private static String getUrl(String api) {
        return BASE_URL + api;
    }

    /**
     * Created lazily on the first collectBaseParams call and reused for every later request; no
     * synchronization guards that first assignment.
     */
    private static AppX appX;

    /**
     * Builds a new map on every request, so _timestamp is the send time. Without a fusion, only
     * _device_id "0" is added and _company_id and _pid are left out. _token is added only once
     * SDKCore holds user info, so a password login carries no token.
     */
    private static HashMap<String, Object> collectBaseParams() {
        if (null == appX) {
            appX = AppX.on(SDKCore.get().getApplication());
        }

        HashMap<String, Object> map = new HashMap<>(10);
        map.put("_timestamp", System.currentTimeMillis());
        map.put("_app_version", appX.versionName());
        map.put("_os", "0");
        map.put("_version", BuildConfig.VERSION_NAME);
        map.put("_package", SDKCore.get().getApplication().getPackageName());
        IFusion fusion = FusionHelper.get().getFusion();
        if (null != fusion) {
            map.put("_device_id", fusion.getDeviceId());
            map.put("_company_id", fusion.getPlatformId());
            map.put("_pid", fusion.getPid());
        } else {
            map.put("_device_id", "0");
        }
        UserInfo userInfo = SDKCore.get().getUserInfo();
        if (null != userInfo) {
            map.put("_token", userInfo.token);
        }
        return map;
    }

    /**
     * The body is encrypted bytes rather than form or JSON data, hence octet-stream, while the
     * reply is expected as JSON.
     */
    private static HashMap<String, String> collectBaseHeaders() {
        HashMap<String, String> map = new HashMap<>(2);
        map.put("Content-Type", "application/octet-stream");
        map.put("Accept", "application/json");
        return map;
    }

    /**
     * The password is MD5-hashed before it is added, so the plain password never enters the
     * request fields.
     */
    public static void login(String username, String password, HttpX.IPlainTextResult cb) {
        ZYAPIEncrypt encrypter = ZYAPIEncrypt.on("username", username)
                .add("password", EncryptX.md5().encode(password))
                .add(collectBaseParams());
        ZYAPIEncrypt.EncryptBean bean = encrypter.encrypt();
        String url = getUrl("api/account/user/login");
        HttpX.post(url)
                .bytes(bean.encryptData)
                .headers(collectBaseHeaders())
                .requestAsync(new IPlainTextResultWrapper(url, bean, cb));
    }

    public static void createOrder(OrderInfo info, String notifyUrl, HttpX.IPlainTextResult cb) {


        ZYAPIEncrypt encrypt;
        // Charging-point mode sends product_id instead of fee. It takes the text of fee up to the
        // first dot and appends "_" and the fusion cid; fee 6.0 with cid 12 gives "6_12".
        if (FusionHelper.get().isFusion() && FusionHelper.get().getFusion().use_charging_point()) {
            encrypt = ZYAPIEncrypt.on("product_id", String.valueOf(info.fee).split("\\.")[0] + "_" + FusionHelper.get().getFusion().getCid());
        } else {
            // A fee of zero or below is added as null instead of its value.
            encrypt = ZYAPIEncrypt.on("fee", info.fee > 0 ? String.valueOf(info.fee) : null);
        }

        encrypt.add("subject", info.subject)
                .add("body", info.body)
                .add("notify_url", notifyUrl).add("vorderid", info.orderId)
                .add("zone_id", info.zoneId)
                .add("zone_name", info.zoneName)
                .add("role_id", info.roleId)
                .add("role_name", info.roleName)
                .add("role_level", info.roleLevel)
                .add(collectBaseParams());

        ZYAPIEncrypt.EncryptBean bean = encrypt.encrypt();
        String url = getUrl("api/pay/order/create");
        HttpX.post(url)
                .bytes(bean.encryptData)
                .headers(collectBaseHeaders())
                .requestAsync(new IPlainTextResultWrapper(url, bean, cb));
    }

    /**
     * pay_type is always sent as 0 for this test payment call.
     */
    public static void payTest(String orderSn, HttpX.IPlainTextResult cb) {
        ZYAPIEncrypt encrypt = ZYAPIEncrypt.on("order_sn", orderSn)
                .add("pay_type", 0)
                .add(collectBaseParams());

        ZYAPIEncrypt.EncryptBean bean = encrypt.encrypt();
        String url = getUrl("api/pay/order/test");
        HttpX.post(url)
                .bytes(bean.encryptData)
                .headers(collectBaseHeaders())
                .requestAsync(new IPlainTextResultWrapper(url, bean, cb));
    }

    /**
     * Reads pid from the fusion, so this call expects FusionHelper to hold one.
     */
    public static void fusionLogin(String openId, String token, HttpX.IPlainTextResult cb) {
        ZYAPIEncrypt encrypt = ZYAPIEncrypt.on("openid", openId).add("token", token)
                .add("pid", FusionHelper.get().getFusion().getPid())
                .add(collectBaseParams());

        ZYAPIEncrypt.EncryptBean bean = encrypt.encrypt();
        String url = getUrl("api/account/company/login");
        HttpX.post(url)
                .bytes(bean.encryptData)
                .headers(collectBaseHeaders())
                .requestAsync(new IPlainTextResultWrapper(url, bean, cb));
    }

    /**
     * 组件更新检查接口
     */
    public static void update(int pid, int cid, Configuration.LocalPlugins components, HttpX.IPlainTextResult cb) {
        // Components are turned into Gson text and parsed back into a JSONArray, so they go into
        // the fields as an array rather than a string. On a JSONException the stack trace is
        // printed and nothing is sent, so cb is never called.
        try {
            ZYAPIEncrypt encrypt = ZYAPIEncrypt.on("components", new JSONArray(GsonX.toJson(components.components)))
                    .add("_company_id", cid).add("_pid", pid)
                    .add(collectBaseParams());
            ZYAPIEncrypt.EncryptBean bean = encrypt.encrypt();
            String url = getUrl("api/component/check");
            HttpX.post(url)
                    .bytes(bean.encryptData)
                    .headers(collectBaseHeaders())
                    .requestAsync(new IPlainTextResultWrapper(url, bean, cb));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Wraps the caller's callback so that every reply is logged first and then delivered on the UI
     * thread.
     */
    private static class IPlainTextResultWrapper implements HttpX.IPlainTextResult {

        private final HttpX.IPlainTextResult base;
        private final String url;
        /**
         * Used only to put the request fields into the log line.
         */
        ZYAPIEncrypt.EncryptBean encryptBean;

        public IPlainTextResultWrapper(String url, ZYAPIEncrypt.EncryptBean encryptBean,
                                       HttpX.IPlainTextResult base) {
            this.url = url;
            this.encryptBean = encryptBean;
            this.base = base;
        }

        @Override
        public void onError(final int code, final String s) {
            // Logs on the thread that delivered the reply, before handing off to the UI thread.
            logResult(code, s);
            UiThreadX.run(new Runnable() {
                @Override
                public void run() {
                    base.onError(code, s);
                }
            });
        }

        @Override
        public void onResult(final String data) {
            // onResult gets no status code, so success is always logged as HTTP 200.
            logResult(HttpURLConnection.HTTP_OK, data);
            UiThreadX.run(new Runnable() {
                @Override
                public void run() {
                    base.onResult(data);
                }
            });
        }

        private void logResult(int code, String result) {
            Logger.info("ZYApiCore", "url:" + url + ", request params:" + encryptBean.toString() + ",response result:" + code + "," + result);
        }

    }

}
