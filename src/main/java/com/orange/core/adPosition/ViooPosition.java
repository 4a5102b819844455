/*
 * One position: its kind, name, description, on/off switch and items in config order.
 */
package com.orange.core.adPosition;

import java.util.ArrayList;

// 广告位 of the remote config, opened by name.
public class ViooPosition {
    public enum Type {
        REWARD,
        INTERSTITIAL,
        BANNER
    }

    public Type type;
    public String name;
    public String desc;
    public boolean isOpen;
    public ArrayList<ViooItemAd> adItemList;

    public ViooPosition(String type, String name, String desc, boolean isOpen, ArrayList<ViooItemAd> adItemList) {
        // valueOf throws for any type other than REWARD, INTERSTITIAL or BANNER.
        this.type = Type.valueOf(type);
        this.name = name;
        this.desc = desc;
        this.isOpen = isOpen;
        this.adItemList = adItemList;
    }
}
