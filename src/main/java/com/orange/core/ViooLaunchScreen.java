/*
 * Starts the launch screen activity that matches the caller's orientation and stores the callback
 * in a public static field, where the launched screen can reach it.
 */
package com.orange.core;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;

import com.orange.core.launch.ViooLaunchLacdscape;
import com.orange.core.launch.ViooLaunchPortrait;

// 启动页面
public class ViooLaunchScreen {

    public static ViooLaunchListener mLaunchCallback;

    // 闪屏结束后的回调
    public interface ViooLaunchListener{
        public void launchOver();
    }

    public static void openLaunchScreen(Activity activity, final ViooLaunchListener callback) {
        mLaunchCallback=callback;
        // Only exact landscape picks the landscape screen; any other requested orientation gets
        // portrait.
        if (activity.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            activity.startActivity(new Intent(activity, ViooLaunchLacdscape.class));
        else
            activity.startActivity(new Intent(activity, ViooLaunchPortrait.class));
    }
}
