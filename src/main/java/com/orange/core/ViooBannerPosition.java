/*
 * Banner places; the bottom is the only one and every ViooBaseAd's default.
 */
package com.orange.core;

public enum ViooBannerPosition {
    Vioo_bottom
}
