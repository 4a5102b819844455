/*
 * Holds one activity for static helpers; it must be set before they run.
 */
package com.orange.core.tool;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class ViooTool {
    public static Activity mActivity;

    // 用浏览器打开网页
    public static void openWebWithUrl(String url) {
        mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
