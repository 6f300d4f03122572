/*
 * Contract a fusion SDK fills: identifiers, a use_charging_point flag and its own ZYUser.
 */
package com.ixrorix.sdk.api;

/**
 * 融合SDK（渠道SDK）接入接口。
 */
public interface IFusion {
    String getDeviceId();

    int getPlatformId();

    int getPid();

    String getCid();

    boolean use_charging_point();

    ZYUser getUser();
}
