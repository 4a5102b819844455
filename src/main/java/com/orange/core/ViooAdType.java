/*
 * Ad kinds; ViooItemAd turns config names into these with valueOf, so case must match exactly.
 */
package com.orange.core;

public enum ViooAdType {
    REWARD,
    BANNER,
    IMAGE_INTERS,
    VIDEO_INTERS,
    NATIVE_INTERS
}
