/*
 * Holds the optional fusion SDK in one shared instance and tells callers whether it is present.
 */
package com.ixrorix.sdk.core;

import android.app.Activity;

import com.ixrorix.sdk.api.IFusion;
import com.ixrorix.sdk.api.ZYCallback;

/**
 * 融合SDK入口。本构建不带融合SDK（BuildConfig.SUPPORT_FUSION_SDK 为 false），fusion 始终为空。
 */
public class FusionHelper {
    private static final FusionHelper INSTANCE = new FusionHelper();

    private IFusion fusion;

    public static FusionHelper get() {
        return INSTANCE;
    }

    /**
     * @return 是否由融合SDK接管初始化（由它回调初始化结果）
     */
    public boolean init(Activity activity, ZYCallback callback) {
        // Both arguments are ignored; the answer is just isFusion(), so it is false while fusion
        // is null.
        return isFusion();
    }

    public boolean isFusion() {
        return fusion != null;
    }

    public IFusion getFusion() {
        return fusion;
    }
}
