package com.ixrorix.sdk.api;

import android.app.Activity;

import com.ixrorix.sdk.model.RoleInfo;

/**
 * Entry points that act on the current channel account; callers reach them through
 * SDKCore.getUser(). Most operations take an Activity to present UI, while isRealName and
 * isMobileBind only return state.
 */
public interface ZYUser {

    /**
     * 登录，获取用户ID和Token
     * @param activity Activity
     */
    void login(Activity activity);

    /**
     * 切换账户
     * @param activity Activity
     */
    void changeUser(Activity activity);

    /**
     * 上报角色信息
     * @param activity Activity
     * @param roleType 触发上报的场景。
     * @param roleInfo 角色信息
     */
    void reportRole(Activity activity, RoleType roleType, RoleInfo roleInfo);

    /**
     * 加入活动混服
     * @param activity Activity
     * @param activityName 活动混服名称
     */
    void join(Activity activity, String activityName);

    /**
     * 实名认证
     * @param activity Activity
     */
    void realName(Activity activity);

    /**
     * 判断用户是否实名认证
     */
    boolean isRealName();

    /**
     * 手机绑定
     * @param activity Activity
     */
    void phoneBind(Activity activity);

    /**
     * 检测手机号是否绑定
     */
    boolean isMobileBind();

    /**
     * 打开其他页面
     * @param activity Activity
     * @param page 页面标识
     */
    void openPage(Activity activity, String page);
    /**
     * 退出渠道
     * @param activity Activity
     */
    void exit(Activity activity);
}
