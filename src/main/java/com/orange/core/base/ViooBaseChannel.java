/*
 * A channel must supply init, exit and "more"; the three lifecycle hooks default to doing nothing.
 */
package com.orange.core.base;

import android.app.Activity;

import com.orange.core.ViooInitListener;

// 子渠道, named by ViooParams.mChannelPath. Lifecycle calls do nothing unless a platform needs them.
public abstract class ViooBaseChannel {
    /**
     * Reports through the listener once the channel is ready.
     */
    public abstract void initChannel(Activity activity, ViooInitListener listener);

    public abstract void exitGame(Activity activity);

    public abstract void moreAction();

    public void onResume(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }
}
