/*
 * Holds the SDK's single set of user, pay, lifecycle, API and event implementations and runs
 * startup. init first checks the host setup, then chains asynchronous steps. The plugin list is
 * read, UpgradeManager checks and downloads updates, and PluginLoader loads the plugins; only then
 * are events set up and the fusion layer asked to initialize. The stored callback, the application
 * and the logged-in user are then read through the getters.
 */
package com.ixrorix.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixrorix.sdk.ZYApplication;
import com.ixrorix.sdk.api.ZYApi;
import com.ixrorix.sdk.api.ZYCallback;
import com.ixrorix.sdk.api.ZYLifecycle;
import com.ixrorix.sdk.api.ZYPay;
import com.ixrorix.sdk.api.ZYUser;
import com.ixrorix.sdk.impl.ZYApiImpl;
import com.ixrorix.sdk.impl.ZYEventImpl;
import com.ixrorix.sdk.impl.ZYLifecycleImpl;
import com.ixrorix.sdk.impl.ZYPayImpl;
import com.ixrorix.sdk.impl.ZYUserImpl;
import com.ixrorix.sdk.libx.Logger;
import com.ixrorix.sdk.model.UserInfo;

public class SDKCore {
    public final static SDKCore core = new SDKCore();

    private final ZYUser user;
    private final ZYPay pay;
    private final ZYEventImpl event;
    private final ZYLifecycle lifecycle;
    private final ZYApi api;

    private ZYCallback callback;

    private boolean isInitialized = false;

    private Application application;

    private UserInfo userInfo;

    private SDKCore() {
        user = new ZYUserImpl();
        pay = new ZYPayImpl();
        lifecycle = new ZYLifecycleImpl();
        api = new ZYApiImpl();
        event = new ZYEventImpl();
    }

    public static SDKCore get() {
        return core;
    }

    public void init(Activity activity, ZYCallback callback) {
        // This guards repeat calls only after the whole chain has finished, because the flag is
        // set in its final callback.
        if (isInitialized) return;

        String errorMsg = "";

        // Each problem found is appended to one message, so a missing gameId and a missing gameKey
        // show together in a single toast, after which init returns without storing the callback.
        if (!(activity.getApplication() instanceof ZYApplication)) {
            errorMsg += activity.getApplication().getClass().getSimpleName() + "对象没有继承" + ZYApplication.class.getSimpleName() + "。\n";
        } else {
            SDKProperties properties = SDKProperties.get();

            if (TextUtils.isEmpty(properties.getGameId())) {
                errorMsg += "gameId没有配置。\n";
            }

            if (TextUtils.isEmpty(properties.getGameKey())) {
                errorMsg += "gameKey没有配置。\n";
            }
        }

        if (!TextUtils.isEmpty(errorMsg)) {
            Toast.makeText(activity, errorMsg + "请查阅文档检查相关配置。", Toast.LENGTH_LONG).show();
            return;
        }

        this.application = activity.getApplication();
        this.callback = callback;

        final Configuration.LocalPlugins localPlugins = Configuration.getPlugins(activity);

        // UpgradeManager reports success on every path, so plugin loading always follows the
        // update check.
        UpgradeManager.update(activity, localPlugins, new UpgradeManager.IUpdateResult() {
            @Override
            public void onResult(boolean success) {
                PluginLoader.getInstance().extra(activity, localPlugins, new PluginLoader.ExtraResult() {
                    @Override
                    public void onResult() {
                        event.setUp();

                        // When the fusion layer initializes, completion is not reported here and
                        // the flag is not set here.
                        boolean isFusionInit = FusionHelper.get().init(activity, callback);
                        if (!isFusionInit) {
                            // 没有融合SDK，初始化完成。
                            callback.onResult(273, true, "");
                            SDKCore.this.setInitialized(true);
                        }
                    }
                });
            }
        });
    }
    public void initChildThread(final Context context) {
        // Runs the plugin pass directly on the calling thread, without the update check, and logs
        // from that same thread; it waits while another pass holds the loader's lock.
        PluginLoader.getInstance().syncExtra(context, Configuration.getPlugins(context), new PluginLoader.ExtraResult() {
            @Override
            public void onResult() {
                Logger.info(SDKCore.class.getName(), "子线程初始化成功");
            }
        });
    }
    public ZYUser getUser() {
        return user;
    }

    public ZYPay getPay() {
        return pay;
    }

    public ZYApi getApi() {
        return api;
    }

    public ZYEventImpl getEvent() {
        return event;
    }

    public ZYLifecycle getLifecycle() {
        return lifecycle;
    }

    public ZYCallback getCallback() {
        return callback;
    }

    public void setInitialized(boolean initialized) {
        isInitialized = initialized;
    }

    public boolean isInitialized() {
        return isInitialized;
    }

    public Application getApplication() {
        return application;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Login state is only whether a UserInfo has been set, so passing null marks the user as
     * logged out.
     */
    public boolean isLogin() {
        return userInfo != null;
    }
}
