/*
 * Robolectric tests of the game shell around the ads. They cover the start page and its bridge,
 * the launch screen for each orientation, the two-step statistics start and the local config. They
 * also cover the float ball menu, the customer service page and the toast helper. Game runs start
 * through GameRun, and endLaunchScreen runs each launch screen to its end.
 */
package com.orange.sdktest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.orange.core.customerservice.ViooCustomerService;
import com.orange.core.launch.ViooLaunchLacdscape;
import com.orange.core.launch.ViooLaunchPortrait;
import com.orange.core.params.ViooParams;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The page loads from the app's assets with the jsWebView bridge attached, and the window is
     * full screen.
     */
    @Test
    public void startShowsThePageWithItsBridgeFullScreen() throws Exception {
        MainActivity main = GameRun.start(false).setup().get();
        WebView web = main.findViewById(R.id.wv_webview);
        assertEquals("file:///android_asset/web1/index.html", shadowOf(web).getLastLoadedUrl());
        assertTrue(shadowOf(web).getJavascriptInterface("jsWebView") instanceof JsInterface);
        assertTrue((main.getWindow().getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_FULLSCREEN) != 0);
    }

    /**
     * Default orientation gets ViooLaunchPortrait; landscape, requested before setup, gets
     * ViooLaunchLacdscape. Either screen finishes itself and sets isLaunchOver. Its text lines
     * come from the local config.
     */
    @Test
    public void launchScreenFollowsOrientationAndEndsInLaunchOver() throws Exception {
        Activity portrait = GameRun.endLaunchScreen(GameRun.start(false).setup().get());
        assertEquals(ViooLaunchPortrait.class, portrait.getClass());
        String shown = ((TextView) ((ViewGroup) portrait.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
        assertEquals("Ages 12+\nOrange Games Studio\n2024SR000000", shown);
        assertTrue(portrait.isFinishing() && ViooParams.isLaunchOver);

        ActivityController<MainActivity> landscape = GameRun.start(false);
        landscape.get().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        Activity screen = GameRun.endLaunchScreen(landscape.setup().get());
        assertEquals(ViooLaunchLacdscape.class, screen.getClass());
        assertTrue(screen.isFinishing() && ViooParams.isLaunchOver);
    }

    /**
     * Clears the app key and the private isFinish flag, which live in a static class and so
     * survive from one test to the next. After start only preInit has run, so the key is set but
     * init is not done; init follows the launch screen.
     */
    @Test
    public void statsPreInitAtStartAndInitAfterLaunchScreen() throws Exception {
        UMConfigure.sAppkey = "";
        Field finished = UMConfigure.class.getDeclaredField("isFinish");
        finished.setAccessible(true);
        finished.set(null, false);
        MainActivity main = GameRun.start(false).setup().get();
        assertEquals("5f0000000000000000000000", UMConfigure.sAppkey);
        assertFalse(UMConfigure.getInitStatus());
        GameRun.endLaunchScreen(main);
        assertTrue(UMConfigure.getInitStatus());
    }

    /**
     * vivoAppId is emptied first, so the assertion shows that setLocalParams filled it. An
     * activity built without setup is enough to read the config.
     */
    @Test
    public void localConfigFillsParams() {
        ViooParams.vivoAppId = "";
        ViooParams.setLocalParams(Robolectric.buildActivity(MainActivity.class).get());
        assertEquals("h8zq", ViooParams.gameId);
        assertEquals("Orange Games Studio", ViooParams.company_name);
        assertEquals(10, ViooParams.over_background_time_interstitial);
        assertEquals("100000000", ViooParams.vivoAppId);
    }

    /**
     * The ball is the content's last child, added after the page. Items 0 to 2 each start an
     * activity, recorded in order; item 3 only shows the "more" toast.
     */
    @Test
    public void floatBallMenuItemsDoTheirJobs() throws Exception {
        MainActivity main = GameRun.start(false).setup().get();
        GameRun.endLaunchScreen(main);
        ViewGroup content = main.findViewById(android.R.id.content);
        View ball = content.getChildAt(content.getChildCount() - 1);
        Intent[] opened = new Intent[3];
        for (int item = 0; item < 4; item++) {
            ball.performClick();
            // Each tap opens a new menu, so the latest alert dialog is the one to click.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
            if (item < 3) {
                opened[item] = shadowOf(main).getNextStartedActivity();
            }
        }
        assertEquals("https://studio.example/privacy.html", opened[0].getDataString());
        assertEquals(Intent.ACTION_VIEW, opened[1].getAction());
        assertEquals("https://studio.example/agreement.html", opened[1].getDataString());
        assertEquals(ViooCustomerService.class.getName(), opened[2].getComponent().getClassName());
        assertEquals("No more games on this platform", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A game start fills ViooParams first, whose company name the page shows. The button then
     * finishes the page.
     */
    @Test
    public void customerServiceShowsWhoToContactAndGoesBack() throws Exception {
        GameRun.start(false).setup();
        Activity screen = Robolectric.buildActivity(ViooCustomerService.class).setup().get();
        ViewGroup layout = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("Customer service: Orange Games Studio", ((TextView) layout.getChildAt(0)).getText().toString());
        layout.getChildAt(1).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * The helper is static, so the application works as its context.
     */
    @Test
    public void toastShowsTheText() {
        JsInterface.Toast(RuntimeEnvironment.getApplication(), "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }
}
