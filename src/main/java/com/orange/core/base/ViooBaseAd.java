/*
 * Contract every backend ad meets. loadAd makes it ready, isAdReady reports that, openAd shows it
 * to a listener and closeAd takes it down. adState follows each step.
 */
package com.orange.core.base;

import com.orange.core.ViooAdListener;
import com.orange.core.ViooAdState;
import com.orange.core.ViooAdType;
import com.orange.core.ViooBannerPosition;

// 一个后台广告. percent weighs it among the ready ads of a position; position places a banner.
public abstract class ViooBaseAd {
    public ViooAdType type;
    public ViooAdState adState = ViooAdState.NONE;
    public int percent;
    public ViooBannerPosition position = ViooBannerPosition.Vioo_bottom;

    public abstract void loadAd();

    public abstract void openAd(ViooAdListener listener);

    public abstract void closeAd();

    public abstract boolean isAdReady();
}
