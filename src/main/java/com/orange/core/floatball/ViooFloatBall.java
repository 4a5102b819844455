/*
 * Lays an orange round button over the activity's content. Each tap builds a list dialog whose
 * four items call the matching listener method. The ball acts on nothing itself; it only hands the
 * player's choice to the caller. One shared instance comes from getInstance.
 */
package com.orange.core.floatball;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

// 悬浮球: a ball over the game; tapping it opens a menu of its four items.
public class ViooFloatBall {
    private static ViooFloatBall mSingleton;

    public static ViooFloatBall getInstance() {
        if (mSingleton == null) {
            synchronized (ViooFloatBall.class) {
                if (mSingleton == null) {
                    mSingleton = new ViooFloatBall();
                }
            }
        }
        return mSingleton;
    }

    /**
     * Each call adds another ball, since nothing removes or reuses an earlier one.
     */
    public void showFloatball(Activity activity, ViooFloatBallListener listener) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.OVAL);
        shape.setColor(0xFFFF8C00);
        TextView ball = new TextView(activity);
        ball.setBackground(shape);
        ball.setTextColor(Color.BLACK);
        ball.setGravity(Gravity.CENTER);
        ball.setText("Menu");
        // The menu is built anew on every tap and uses the activity and listener given to
        // showFloatball.
        ball.setOnClickListener(v -> new AlertDialog.Builder(activity)
                .setItems(new String[]{"Privacy Policy", "User Agreement", "Customer Service", "More"}, (dialog, which) -> {
                    // `which` is the index of the tapped item in the array above: 0 is privacy, 1
                    // agreement, 2 customer service.
                    switch (which) {
                        case 0:
                            listener.click_PrivacyPolicy();
                            break;
                        case 1:
                            listener.click_userAgreement();
                            break;
                        case 2:
                            listener.click_customerService();
                            break;
                        // Index 3, "More", lands here, as would any index past it.
                        default:
                            listener.click_moreAction();
                    }
                }).show());
        // 160 by 160 pixels, at the left edge and centred vertically.
        activity.addContentView(ball, new FrameLayout.LayoutParams(160, 160, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public interface ViooFloatBallListener {
        void click_PrivacyPolicy();

        void click_userAgreement();

        void click_customerService();

        void click_moreAction();
    }
}
