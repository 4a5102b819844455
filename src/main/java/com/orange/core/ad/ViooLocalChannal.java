/*
 * Channel with no platform behind it. Init succeeds at once, exit asks before finishing the
 * activity, and "more" only shows a toast. The lifecycle hooks keep their empty defaults.
 */
package com.orange.core.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.Toast;

import com.orange.core.ViooInitListener;
import com.orange.core.base.ViooBaseChannel;
import com.orange.core.tool.ViooTool;

// 基础平台子渠道: no platform SDK behind it, so the lifecycle calls have nothing to do.
public class ViooLocalChannal extends ViooBaseChannel {
    @Override
    public void initChannel(Activity activity, ViooInitListener listener) {
        listener.initResult(true);
    }

    // 退出确认. finish(), not System.exit: the host ends the process.
    @Override
    public void exitGame(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Leave the game?")
                .setPositiveButton("Yes", (dialog, which) -> activity.finish())
                .setNegativeButton("No", null)
                .show();
    }

    @Override
    public void moreAction() {
        // Uses ViooTool.mActivity as the context, so that field must be set before this runs.
        Toast.makeText(ViooTool.mActivity, "No more games on this platform", Toast.LENGTH_SHORT).show();
    }
}
