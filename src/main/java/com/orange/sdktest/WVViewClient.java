package com.orange.sdktest;

import android.webkit.WebViewClient;

/**
 * With a client set, links the game page opens load in its own WebView, not in a browser.
 */
public class WVViewClient extends WebViewClient {
}
