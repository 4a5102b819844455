package com.orange.core.launch;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;

import com.orange.core.ViooLaunchScreen;
import com.orange.core.params.ViooParams;

// 竖屏启动页: the age reminder, company and copyright id, then it ends by itself.
public class ViooLaunchPortrait extends Activity {
    /**
     * Milliseconds the screen stays up.
     */
    public static final long LAUNCH_TIME = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setBackgroundColor(0xFF1E3A5F);
        text.setTextColor(Color.WHITE);
        text.setText("Ages " + ViooParams.age_reminder + "+\n" + ViooParams.company_name + "\n" + ViooParams.copyrights_id);
        setContentView(text);
        // The Handler binds to the looper of the current thread, which is the main one in
        // onCreate.
        new Handler().postDelayed(() -> {
            finish();
            // mLaunchCallback must be set before this screen starts, or this line throws.
            ViooLaunchScreen.mLaunchCallback.launchOver();
        }, LAUNCH_TIME);
    }
}
