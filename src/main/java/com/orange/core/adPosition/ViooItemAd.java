/*
 * One item of a position, holding the backend ads that match its type. Priority items are served
 * before the rest.
 */
package com.orange.core.adPosition;

import com.orange.core.ViooAdType;
import com.orange.core.base.ViooBaseAd;

import java.util.ArrayList;

// One adList entry of a position: the backend ads of its type, whether they go first, their weight.
public class ViooItemAd {
    public ViooAdType type;
    public boolean priority;
    public int percent;
    public ArrayList<ViooBaseAd> adList = new ArrayList<>();

    public ViooItemAd(String type, boolean priority, int percent) {
        // valueOf throws IllegalArgumentException for a name that ViooAdType does not declare.
        this.type = ViooAdType.valueOf(type);
        this.priority = priority;
        this.percent = percent;
    }
}
