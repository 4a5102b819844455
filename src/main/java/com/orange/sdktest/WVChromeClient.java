/*
 * Keeps the activity and MainActivity it is built with, but overrides no callback, so
 * WebChromeClient's defaults handle the page.
 */
package com.orange.sdktest;

import android.app.Activity;
import android.webkit.WebChromeClient;

/**
 * Chrome client of the game page, which gives it JavaScript dialogs, titles and progress.
 */
public class WVChromeClient extends WebChromeClient {
    private final Activity mActivity;
    private final MainActivity mMainActivity;

    public WVChromeClient(Activity activity, MainActivity mainActivity) {
        this.mActivity = activity;
        this.mMainActivity = mainActivity;
    }
}
