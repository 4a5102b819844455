/*
 * Runs the launch screen, then starts the channel backend, and forwards activity lifecycle calls
 * to it. init opens the launch screen. When that screen ends, init sets ViooParams.isLaunchOver
 * (which the ad timer waits on), starts ViooTjManager, loads the channel class named by
 * ViooParams.mChannelPath and shows the float ball. Lifecycle methods forward to that channel once
 * it exists. onStop records when the app leaves the foreground, and the next onStart opens the
 * awaken ad if the app stayed away longer than the configured time.
 */
package com.orange.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.orange.core.base.ViooBaseChannel;
import com.orange.core.customerservice.ViooCustomerService;
import com.orange.core.floatball.ViooFloatBall;
import com.orange.core.params.ViooParams;
import com.orange.core.tool.ViooTool;

import java.util.List;

public class ViooChannel {
    private static ViooChannel mSingleton;
    public Activity mActivity;
    private ViooBaseChannel mBaseChannel;
    private ViooInitListener mInitCallback;

    public static ViooChannel getInstance() {
        if (mSingleton == null) {
            synchronized (ViooChannel.class) {
                if (mSingleton == null) {
                    mSingleton = new ViooChannel();
                }
            }
        }
        return mSingleton;
    }

    public void init(Activity activity) {
        this.mActivity = activity;
        ViooTool.mActivity = activity;
        // Everything below runs only when the launch screen reports it is over, not during init.
        ViooLaunchScreen.openLaunchScreen(activity, new ViooLaunchScreen.ViooLaunchListener() {
            @Override
            public void launchOver() {
                ViooParams.isLaunchOver = true;
                Log.d(ViooParams.TAG, "ViooLaunchScreen Over launch");

                ViooTjManager.getInstance().init(activity);

                // The listener ignores the result, so a channel that fails to initialize goes
                // unreported.
                initSubChannels(activity, new ViooInitListener() {
                    @Override
                    public void initResult(boolean success) {
                    }
                });
                ViooFloatBall.getInstance().showFloatball(activity, floatBallListener);// 开启悬浮球
            }
        });
    }

    /**
     * Two entries open fixed web pages. Customer service starts its activity from mActivity.
     * "More" is forwarded only if a channel was loaded.
     */
    private ViooFloatBall.ViooFloatBallListener floatBallListener=new ViooFloatBall.ViooFloatBallListener() {
            @Override
            public void click_PrivacyPolicy() {
                ViooTool.openWebWithUrl("https://studio.example/privacy.html");
            }

            @Override
            public void click_userAgreement() {
                ViooTool.openWebWithUrl("https://studio.example/agreement.html");
            }

            @Override
            public void click_customerService() {
                Intent intent = new Intent(mActivity, ViooCustomerService.class);
                mActivity.startActivity(intent);
            }

            @Override
            public void click_moreAction() {
                if (mBaseChannel != null) {
                    mBaseChannel.moreAction();
                }
            }
        };
    private void initSubChannels(Activity activity,ViooInitListener listener) {
        try {
            // Any failure is silently ignored. If it happens before the assignment, mBaseChannel
            // stays null, which every forwarding method checks.
            Class<?> channelClass = ViooChannel.class.getClassLoader().loadClass(ViooParams.mChannelPath);
            mBaseChannel = (ViooBaseChannel)channelClass.newInstance();
            mBaseChannel.initChannel(activity, listener);
        } catch (Exception e) {
        }
    }

    public void onResume(Activity activity) {
        if (mBaseChannel !=null){
            mBaseChannel.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        if (mBaseChannel !=null){
            mBaseChannel.onPause(activity);
        }
    }

    public void exitGame(Activity activity) {
        if (mBaseChannel !=null){
            mBaseChannel.exitGame(activity);
        }
        // The exit ad is requested whether or not a channel exists, after the channel has handled
        // the exit.
        ViooAdManager.getInstance().openAd("exit");
    }

    public void onDestroy(Activity activity) {
        if (mBaseChannel !=null){
            mBaseChannel.onDestroy(activity);
        }
    }

    /**
     * Starts as true, so the first onStart never opens the awaken ad.
     */
    private boolean isCurrentRunningForeground = true;

    public void onStart(Activity activity) {
        // Holds the state set by the previous onStop; false means the app had gone to the
        // background.
        if (!isCurrentRunningForeground) {
            SharedPreferences sp = activity.getSharedPreferences("appEnterBackgroundTime", Context.MODE_PRIVATE);
            long lastTime = sp.getLong("appEnterBackgroundTime", 0);
            long currentTime = (System.currentTimeMillis() / 1000);

            // Example: the app left at 1000 s and returned at 1400 s with a setting of 300. Since
            // 400 > 300, the awaken ad opens.
            if (currentTime - lastTime > ViooParams.over_background_time_interstitial) {
                Log.d(ViooParams.TAG, "处于后台时间长，打开唤醒广告");
                ViooAdManager.getInstance().openAd("awaken");
            }
        }
    }

    public void onStop(Activity activity) {
        // Checks the whole process, so stopping one activity while another of this app is in front
        // keeps the flag true and records no time.
        isCurrentRunningForeground = isRunningForeground(activity);
        if (!isCurrentRunningForeground) {
            long currentTime = (System.currentTimeMillis() / 1000);
            SharedPreferences sp = activity.getSharedPreferences("appEnterBackgroundTime", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("appEnterBackgroundTime", currentTime);
            editor.commit();
        }
    }

    /**
     * 判断App是否处于前台
     */
    public boolean isRunningForeground(Activity context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfoList) {
            // importance==100 意味着当前app进入前台
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && appProcess.processName.equals(context.getApplicationInfo().processName)) {
                return true;
            }
        }
        return false;
    }
}
