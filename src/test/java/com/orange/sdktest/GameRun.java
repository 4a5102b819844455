/*
 * Shared setup for the Robolectric tests. start clears the SDK state a previous test left behind:
 * the ad timer task, the ViooAdManager and ViooChannel singletons, and the launch flags. It then
 * points networking at a local ConfigServer. The wait helpers poll for work done on other threads,
 * idleFor runs main-looper work, and the dialog helpers read and close the placeholder ad dialogs.
 */
package com.orange.sdktest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.orange.core.ViooAdListener;
import com.orange.core.ViooAdManager;
import com.orange.core.ViooChannel;
import com.orange.core.base.ViooBaseAd;
import com.orange.core.net.ViooNetWorking;
import com.orange.core.params.ViooParams;
import com.orange.stubs.ConfigServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

/**
 * Builds MainActivity for the launcher's start (setup()), with the remote config served by the
 * stand-in in stubs/. The SDK's singletons outlive a run, so each start drops them first.
 */
public class GameRun {
    /**
     * Number of positions in the served config; waitForAds treats reaching it as init being done.
     */
    public static final int POSITIONS = 7;
    /**
     * Created on first use and kept for the rest of the run.
     */
    private static ConfigServer server;

    public static ActivityController<MainActivity> start(boolean launchAd) throws Exception {
        if (server == null) {
            server = new ConfigServer(new File("stubs/config"));
        }
        ViooNetWorking.mBaseUrl = server.url();
        // Cancels the current manager's ttask so an earlier run's timer cannot fire into this one.
        // getInstance builds a manager first if none exists.
        Field task = ViooAdManager.class.getDeclaredField("ttask");
        task.setAccessible(true);
        ((TimerTask) task.get(ViooAdManager.getInstance())).cancel();
        // Nulling mSingleton makes the next getInstance build a fresh object.
        for (Class<?> c : new Class<?>[]{ViooAdManager.class, ViooChannel.class}) {
            Field singleton = c.getDeclaredField("mSingleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        }
        ViooParams.isLaunchOver = false;
        ViooParams.open_launch_interstitial = launchAd;
        // Left unbuilt, so the caller picks setup() for a full start or get() for the bare
        // activity, and can set the orientation first.
        return Robolectric.buildActivity(MainActivity.class);
    }

    /** Waits for the config reply and the ad backend's init, which come on a network thread. */
    public static void waitForAds() throws InterruptedException {
        waitUntil(() -> ViooAdManager.getInstance().mPositionList.size() >= POSITIONS);
    }

    /** Waits up to five seconds for what another thread (network, ad timer) does. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // At most 100 checks 50 ms apart, about five seconds. On timeout it returns quietly, and
        // the caller's assertion is what fails.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
    }

    /** Waits for the dialog of an ad that the ad timer opens from its own thread. */
    public static void waitForAdDialog() throws InterruptedException {
        waitUntil(() -> {
            // The timer posts the dialog to the main looper, so each check runs the looper first.
            idleFor(1);
            return ShadowAlertDialog.getLatestAlertDialog() != null;
        });
    }

    /** Runs the launch screen that the start opened until it ends by itself. */
    @SuppressWarnings("unchecked")
    public static Activity endLaunchScreen(Activity main) throws Exception {
        // The launch screen is the next activity the game started.
        Intent intent = shadowOf(main).getNextStartedActivity();
        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity launch = Robolectric.buildActivity(screen, intent).setup().get();
        // Three seconds outlasts the launch screen's 2000 ms delay, so it finishes and reports
        // launch over.
        idleFor(3);
        return launch;
    }

    public static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Loads every ad again, as the ad timer does every check_ad_Interval seconds. */
    public static void reloadAds() {
        // Ads still DISPLAYING stay that way; only the others become READY again.
        for (ViooBaseAd ad : ViooAdManager.getInstance().mBaseAdManager.mAdList) {
            ad.loadAd();
        }
    }

    /** The message of the latest placeholder ad dialog. */
    public static String latestAd() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Closes the latest dialog with its button, as the player would. */
    public static void closeLatestDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(1);
    }

    /** Writes down what an ad listener hears. */
    public static class Heard implements ViooAdListener {
        /**
         * Entries read "event NAME", "close true" or "close false", or "error TEXT", in call
         * order.
         */
        public final List<String> calls = new ArrayList<>();

        @Override
        public void onEvent(String name) {
            calls.add("event " + name);
        }

        @Override
        public void onClose(boolean success) {
            calls.add("close " + success);
        }

        @Override
        public void onError(String error) {
            calls.add("error " + error);
        }
    }
}
