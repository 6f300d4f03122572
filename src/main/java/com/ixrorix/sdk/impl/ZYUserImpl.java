/*
 * Implements the user API. When FusionHelper reports fusion mode, each call goes to the fusion's
 * ZYUser. Otherwise the call is handled locally against SDKCore state: showing the login dialog,
 * clearing user info, or reporting a fixed result code through the SDKCore callback. Most calls do
 * nothing unless a user is logged in, and login also requires initialization, while exit and join
 * run whether or not anyone is logged in. The only state is exitTime, used for the double-press
 * exit check.
 */
package com.ixrorix.sdk.impl;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixrorix.sdk.api.RoleType;
import com.ixrorix.sdk.api.ZYUser;
import com.ixrorix.sdk.core.FusionHelper;
import com.ixrorix.sdk.core.SDKCore;
import com.ixrorix.sdk.core.ui.LoginDialog;
import com.ixrorix.sdk.model.RoleInfo;

public class ZYUserImpl implements ZYUser {

    /**
     * Time of the last exit press that showed the hint. It starts at 0, so the first press always
     * shows the hint, since curTime minus 0 exceeds 2000.
     */
    private long exitTime;

    /**
     * Returns null outside fusion mode, and callers treat null as the signal to take the local
     * path.
     */
    private ZYUser getFusionUser() {
        return FusionHelper.get().isFusion() ? FusionHelper.get().getFusion().getUser() : null;
    }

    @Override
    public void login(Activity activity) {
        // Before initialization, login does nothing at all.
        if (SDKCore.get().isInitialized()) {
            if (SDKCore.get().isLogin()) {
                Toast.makeText(SDKCore.get().getApplication(), "已经登录", Toast.LENGTH_SHORT).show();
            } else {
                ZYUser user = getFusionUser();
                if (null != user) {
                    user.login(activity);
                } else {
                    LoginDialog.make(activity).show();
                }
            }
        }
    }

    @Override
    public void changeUser(Activity activity) {
        if (SDKCore.get().isLogin()) {
            ZYUser user = getFusionUser();
            if (null != user) {
                user.changeUser(activity);
            } else {
                // User info is cleared before the callback reports 547, so the callback already
                // sees no stored user.
                SDKCore.get().setUserInfo(null);
                SDKCore.get().getCallback().onResult(547, true, "");
            }
        }
    }

    @Override
    public void realName(Activity activity) {
        if (SDKCore.get().isLogin()) {
            ZYUser user = getFusionUser();
            if (null != user) {
                user.realName(activity);
            } else {
                SDKCore.get().getCallback().onResult(548, true, "");
            }
        }
    }

    @Override
    public void phoneBind(Activity activity) {
        if (SDKCore.get().isLogin()) {
            ZYUser user = getFusionUser();
            if (null != user) {
                user.phoneBind(activity);
            } else {
                SDKCore.get().getCallback().onResult(549, true, "12300000000");
            }
        }
    }

    @Override
    public void exit(Activity activity) {
        ZYUser user = getFusionUser();
        if (null != user) {
            user.exit(activity);
        } else {
            // Presses at 10000 and 11500 differ by 1500, which is within 2000, so the second press
            // reports 550. exitTime is not updated on that branch, so further presses inside the
            // same window also report 550.
            long curTime = System.currentTimeMillis();
            // a second exit within two seconds requests the exit
            if ((curTime - exitTime) > 2000) {
                Toast.makeText(activity, "再次退出关闭应用", Toast.LENGTH_SHORT).show();
                exitTime = curTime;
            } else {
                SDKCore.get().getCallback().onResult(550, true, "");
            }
        }
    }

    @Override
    public void reportRole(Activity act, RoleType type, RoleInfo role) {
        if (SDKCore.get().isLogin()) {
            ZYUser user = getFusionUser();
            if (null != user) {
                user.reportRole(act, type, role);
            } else {
                SDKCore.get().getCallback().onResult(551, true, "");
                // role is dereferenced here, so on the local path it must not be null.
                Toast.makeText(act, role.toString(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void join(Activity act, String type) {
        // Outside fusion mode, join does nothing.
        ZYUser user = getFusionUser();
        if (null != user) {
            user.join(act, type);
        }
    }

    @Override
    public boolean isRealName() {
        if (!SDKCore.get().isLogin()) {
            return false;
        } else {
            // Without a fusion, the answer comes from the isReal flag of the stored user info.
            return null != getFusionUser() ? getFusionUser().isRealName() :
                    SDKCore.get().getUserInfo().isReal;
        }
    }

    @Override
    public boolean isMobileBind() {
        if (!SDKCore.get().isLogin()) {
            return false;
        } else {
            // Without a fusion, a null or empty mobile counts as not bound.
            return null != getFusionUser() ? getFusionUser().isMobileBind() :
                    !TextUtils.isEmpty(SDKCore.get().getUserInfo().mobile);
        }
    }

    @Override
    public void openPage(Activity activity, String schemeUrl) {
        // There is no local handling; the page opens only through a fusion user.
        if (SDKCore.get().isLogin()) {
            ZYUser user = getFusionUser();
            if (null != user) {
                user.openPage(activity, schemeUrl);
            }
        }
    }
}
