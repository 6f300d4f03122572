/*
 * Sets up each screen that extends it as a fullscreen landscape window: onCreate keeps the screen
 * on, fixes landscape orientation and applies immersive system UI flags, all before the superclass
 * onCreate runs.
 */
package com.sh.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

public class BaseActivity extends Activity{


    public static final int DOUBLE_BACK_CD = 2000;

    protected long exitTime = 0;
    protected boolean isDoubleBackFinish = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        hideSystemNavigationBar();
        super.onCreate(savedInstanceState);
    }

    /**
     * Combines the flags so the layout extends under the status and navigation bars and both bars
     * are hidden; with SYSTEM_UI_FLAG_IMMERSIVE they stay hidden until the user swipes from a
     * screen edge.
     */
    protected void hideSystemNavigationBar() {
        final int options = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE;
        getWindow().getDecorView().setSystemUiVisibility(options);
    }

    protected void exitGame(){

    };
}
