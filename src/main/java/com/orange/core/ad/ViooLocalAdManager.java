/*
 * Ignores the json config. It fills mAdList with one ViooLocalAd per ViooAdType, each loaded to
 * READY, and reports success before init returns.
 */
package com.orange.core.ad;

import android.app.Activity;

import com.orange.core.ViooAdType;
import com.orange.core.ViooInitListener;
import com.orange.core.base.ViooBaseAd;
import com.orange.core.base.ViooBaseAdManager;

// 基础平台广告: one placeholder ad of each type, loaded at once.
public class ViooLocalAdManager extends ViooBaseAdManager {
    @Override
    public void init(Activity activity, String json, ViooInitListener listener) {
        for (ViooAdType type : ViooAdType.values()) {
            ViooBaseAd ad = new ViooLocalAd(activity, type);
            ad.loadAd();
            // The ads are added in ViooAdType's declaration order.
            mAdList.add(ad);
        }
        listener.initResult(true);
    }
}
