/*
 * Each hook writes one line under the ZYLifecycle tag as call name and activity class, for example
 * "onResume:MainActivity". Nothing is stored, and no argument besides the activity is read. Output
 * goes through Logger, so nothing appears when the build's logging flag is off.
 */
package com.ixrorix.sdk.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.ixrorix.sdk.api.ZYLifecycle;
import com.ixrorix.sdk.libx.Logger;

/**
 * 生命周期转发：本构建没有渠道SDK，只记录每次调用。
 */
public class ZYLifecycleImpl implements ZYLifecycle {

    /**
     * getSimpleName drops the package; activity must be non-null because getClass is called on it.
     */
    private void log(String call, Activity activity) {
        Logger.info("ZYLifecycle", call + ":" + activity.getClass().getSimpleName());
    }

    @Override
    public void onStart(Activity activity) {
        log("onStart", activity);
    }

    @Override
    public void onRestart(Activity activity) {
        log("onRestart", activity);
    }

    @Override
    public void onResume(Activity activity) {
        log("onResume", activity);
    }

    @Override
    public void onPause(Activity activity) {
        log("onPause", activity);
    }

    @Override
    public void onStop(Activity activity) {
        log("onStop", activity);
    }

    @Override
    public void onDestroy(Activity activity) {
        log("onDestroy", activity);
    }

    @Override
    public void onSaveInstanceState(Activity activity, Bundle outState) {
        // outState is not written to, so nothing extra survives for onRestoreInstanceState.
        log("onSaveInstanceState", activity);
    }

    @Override
    public void onRestoreInstanceState(Activity activity, Bundle savedInstanceState) {
        log("onRestoreInstanceState", activity);
    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        log("onConfigurationChanged", activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        log("onActivityResult", activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Grant results are not examined, so granting or denying a permission changes nothing
        // here.
        log("onRequestPermissionsResult", activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        log("onNewIntent", activity);
    }
}
