/*
 * Starts Umeng statistics in two steps that share one channel string and ViooParams.umengId.
 * preInit loads ViooParams from the local config before it reads the id. init then registers the
 * device as a phone. The game runs preInit at start and init after the launch screen, as AppTest
 * checks.
 */
package com.orange.core;

import android.app.Activity;

import com.orange.core.params.ViooParams;
import com.umeng.commonsdk.UMConfigure;

// 统计: Umeng, keyed by ViooParams.umengId
public class ViooTjManager {
    private static final String CHANNEL = "vioo";
    private static ViooTjManager mSingleton;

    public static ViooTjManager getInstance() {
        if (mSingleton == null) {
            synchronized (ViooTjManager.class) {
                if (mSingleton == null) {
                    mSingleton = new ViooTjManager();
                }
            }
        }
        return mSingleton;
    }

    /**
     * Runs before ViooAdManager.init has read the local config, so it reads it itself.
     */
    public void preInit(Activity activity) {
        ViooParams.setLocalParams(activity);
        UMConfigure.preInit(activity, ViooParams.umengId, CHANNEL);
    }

    public void init(Activity activity) {
        UMConfigure.init(activity, ViooParams.umengId, CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, "");
    }
}
