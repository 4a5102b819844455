/*
 * Callbacks that the code opening an ad passes along with it, told how that ad fares.
 */
package com.orange.core;

// 广告回调: onEvent when the ad shows, onClose(false) when it could not open
public interface ViooAdListener {
    void onEvent(String name);

    void onClose(boolean success);

    void onError(String error);
}
