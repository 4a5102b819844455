/*
 * An ad backend fills mAdList during init from its config and reports the outcome through the
 * listener.
 */
package com.orange.core.base;

import android.app.Activity;

import com.orange.core.ViooInitListener;

import java.util.ArrayList;

// 广告后台, named by ViooParams.mAdPath. json is the remote config.
public abstract class ViooBaseAdManager {
    public ArrayList<ViooBaseAd> mAdList = new ArrayList<>();

    public abstract void init(Activity activity, String json, ViooInitListener listener);
}
