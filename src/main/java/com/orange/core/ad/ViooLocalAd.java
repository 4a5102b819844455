/*
 * A placeholder ad keeps its lifecycle in adState. openAd marks it DISPLAYING on the caller's
 * thread and then builds the view on the UI thread. Closing, by the dialog button or by closeAd,
 * goes through closed(). closed() clears the view fields, marks the ad CLOSED and reports
 * onClose(true) to the listener of the last openAd.
 */
package com.orange.core.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.orange.core.ViooAdListener;
import com.orange.core.ViooAdState;
import com.orange.core.ViooAdType;
import com.orange.core.base.ViooBaseAd;

/**
 * A placeholder ad: a dialog with a close button, or for a banner a bar at the bottom. It opens
 * and closes on the UI thread, since the ad timer and the network reply call from other threads,
 * and must be loaded again after closing.
 */
public class ViooLocalAd extends ViooBaseAd {
    private final Activity mActivity;
    private ViooAdListener mListener;
    private AlertDialog mDialog;
    private TextView mBar;

    public ViooLocalAd(Activity activity, ViooAdType type) {
        this.mActivity = activity;
        this.type = type;
    }

    @Override
    public void loadAd() {
        // A reload while the ad shows leaves it DISPLAYING, so a timed reload cannot make an open
        // ad look ready and open it twice.
        if (adState != ViooAdState.DISPLAYING) {
            adState = ViooAdState.READY;
        }
    }

    @Override
    public boolean isAdReady() {
        return adState == ViooAdState.READY;
    }

    @Override
    public void openAd(ViooAdListener listener) {
        mListener = listener;
        // Set before posting, so isAdReady is already false when openAd returns, even before the
        // view exists.
        adState = ViooAdState.DISPLAYING;
        mActivity.runOnUiThread(() -> {
            if (type == ViooAdType.BANNER) {
                mBar = new TextView(mActivity);
                mBar.setText("Banner ad");
                mBar.setGravity(Gravity.CENTER);
                mBar.setBackgroundColor(0xFF2E7D32);
                mBar.setTextColor(Color.WHITE);
                // A bar 120 pixels high across the bottom, laid over the existing content.
                mActivity.addContentView(mBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 120, Gravity.BOTTOM));
            } else {
                mDialog = new AlertDialog.Builder(mActivity)
                        .setMessage(type + " ad")
                        .setPositiveButton("Close", null)
                        .setOnDismissListener(dialog -> closed())
                        .show();
            }
            listener.onEvent(type.name());
        });
    }

    @Override
    public void closeAd() {
        mActivity.runOnUiThread(() -> {
            // A dialog's closed() comes from its dismiss listener. The bar has no such listener,
            // so it is removed and reported here. If nothing is shown, no callback fires.
            if (mDialog != null) {
                mDialog.dismiss();
            } else if (mBar != null) {
                ((ViewGroup) mBar.getParent()).removeView(mBar);
                closed();
            }
        });
    }

    private void closed() {
        mDialog = null;
        mBar = null;
        adState = ViooAdState.CLOSED;
        mListener.onClose(true);
    }
}
