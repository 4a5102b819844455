/*
 * Robolectric tests of the ad flow, from config to screen. Each test starts a fresh game through
 * GameRun and waits for the config reply and the backend init on the network thread. It then opens
 * positions by name and checks two things: what the Heard listener recorded, and which placeholder
 * dialogs or banner bars appeared. Main-looper work runs only when a test idles the looper, so
 * most steps are followed by idleFor.
 */
package com.orange.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.orange.core.adPosition.ViooPosition;
import com.orange.core.net.ViooNetWorking;
import com.orange.core.params.ViooParams;
import com.orange.sdktest.GameRun;
import com.orange.sdktest.GameRun.Heard;
import com.orange.sdktest.JsInterface;
import com.orange.sdktest.MainActivity;
import com.orange.sdktest.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AdTest {
    /**
     * Builds the game through setup(), with no launch ad, and returns it only once every position
     * has loaded.
     */
    private static MainActivity startWithAds() throws Exception {
        MainActivity main = GameRun.start(false).setup().get();
        GameRun.waitForAds();
        return main;
    }

    private static ViooAdManager ads() {
        return ViooAdManager.getInstance();
    }

    /**
     * Opens a position with a fresh recorder. It then idles the main looper for a second so that
     * posted UI work and callbacks run before calls is read.
     */
    private static Heard open(String name) {
        Heard heard = new Heard();
        ads().openAd(name, heard);
        GameRun.idleFor(1);
        return heard;
    }

    /**
     * Counts bars by the text ViooLocalAd gives a banner, among the content's direct children. The
     * result is 0 after hiding and 1 while one shows.
     */
    private static int banners(MainActivity main) {
        ViewGroup content = main.findViewById(android.R.id.content);
        int count = 0;
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof TextView && "Banner ad".equals(((TextView) content.getChildAt(i)).getText().toString())) {
                count++;
            }
        }
        return count;
    }

    /**
     * Positions keep the served config's order. Index 5 is reward, whose first ad carries its
     * item's percent of 100. The auto-interstitial interval of 120 comes from the same config.
     */
    @Test
    public void adsInitWithPositionsFromTheServedConfig() throws Exception {
        startWithAds();
        assertTrue(ads().mIsInitSuccess);
        List<String> names = new ArrayList<>();
        for (ViooPosition position : ads().mPositionList) {
            names.add(position.name);
        }
        assertEquals(Arrays.asList("launch", "exit", "awaken", "autoInterstitial", "banner_bottom", "reward", "native"), names);
        assertEquals(100, ads().mPositionList.get(5).adItemList.get(0).adList.get(0).percent);
        assertEquals(120, ViooParams.auto_open_intertitial_tnterval);
    }

    /**
     * Recreating the activity starts the SDK again. The list must then hold exactly seven
     * positions, not a second set appended, and the reward position must still open.
     */
    @Test
    public void aRecreatedGameInitsItsAdsAgain() throws Exception {
        ActivityController<MainActivity> game = GameRun.start(false).setup();
        GameRun.waitForAds();
        game.recreate();
        GameRun.waitForAds();
        assertEquals(GameRun.POSITIONS, ads().mPositionList.size());
        // The first call reads "event REWARD"; dropping its six-character prefix "event " leaves
        // "REWARD".
        assertEquals("REWARD", open("reward").calls.get(0).substring(6));
    }

    /**
     * Only builds the activity, without setup, so the requests below are the only ones made. A
     * failing path before anything is cached gives an empty string. The served path gives the
     * config. A second failure returns that cached copy unchanged.
     */
    @Test
    public void configFallsBackToTheCachedCopyWhenTheServerFails() throws Exception {
        MainActivity main = GameRun.start(false).get();
        String served = ViooNetWorking.mBaseUrl;
        BlockingQueue<String> replies = new LinkedBlockingQueue<>();
        List<String> heard = new ArrayList<>();
        for (String base : new String[]{served + "/missing", served, served + "/missing"}) {
            ViooNetWorking.mBaseUrl = base;
            ViooNetWorking.requestSeverParams(main, replies::add);
            // poll returns null after five seconds without a reply, which makes the checks below
            // fail.
            heard.add(replies.poll(5, TimeUnit.SECONDS));
        }
        assertEquals("", heard.get(0));
        assertTrue(heard.get(1).contains("adPosition"));
        assertEquals(heard.get(1), heard.get(2));
    }

    /**
     * A closed dialog reports its event and then close true. A banner reports only its event,
     * since it stays up until it is hidden.
     */
    @Test
    public void openAdShowsRewardInterstitialAndBannerAndTellsTheListener() throws Exception {
        MainActivity main = startWithAds();
        Heard reward = open("reward");
        assertEquals("REWARD ad", GameRun.latestAd());
        GameRun.closeLatestDialog();
        assertEquals(Arrays.asList("event REWARD", "close true"), reward.calls);

        Heard exit = open("exit");
        // The exit position may serve any interstitial kind, so only the suffix is checked.
        assertTrue(GameRun.latestAd().endsWith("INTERS ad"));
        GameRun.closeLatestDialog();
        assertEquals("close true", exit.calls.get(1));

        Heard banner = open("banner_bottom");
        assertEquals(1, banners(main));
        assertEquals(Arrays.asList("event BANNER"), banner.calls);
    }

    /**
     * Closing a banner removes its bar and reports close. Closing a native interstitial dismisses
     * its dialog, and that dialog's dismiss listener reports close.
     */
    @Test
    public void closeAdHidesTheBannerAndClosesANativeInterstitial() throws Exception {
        MainActivity main = startWithAds();
        Heard banner = open("banner_bottom");
        ads().closeAd("banner_bottom");
        GameRun.idleFor(1);
        assertEquals(0, banners(main));
        assertEquals(Arrays.asList("event BANNER", "close true"), banner.calls);

        Heard nativeAd = open("native");
        // Kept so the same dialog can still be checked after closeAd.
        Dialog shown = ShadowDialog.getLatestDialog();
        ads().closeAd("native");
        GameRun.idleFor(1);
        assertFalse(shown.isShowing());
        assertEquals(Arrays.asList("event NATIVE_INTERS", "close true"), nativeAd.calls);
    }

    /**
     * A second showBanner while one is up adds no bar, and hiddenBanner removes the one that is
     * there.
     */
    @Test
    public void showBannerShowsAtMostOneAndHiddenBannerHidesIt() throws Exception {
        MainActivity main = startWithAds();
        ads().showBanner();
        GameRun.idleFor(1);
        Heard second = new Heard();
        ads().showBanner(ViooBannerPosition.Vioo_bottom, second);
        GameRun.idleFor(1);
        assertEquals(1, banners(main));
        ads().hiddenBanner();
        GameRun.idleFor(1);
        assertEquals(0, banners(main));
    }

    /**
     * An unknown name is not ready. A position whose ad is showing stops being ready until that ad
     * is loaded again.
     */
    @Test
    public void isAdReadyWhileAnAdOfThePositionIsLoaded() throws Exception {
        startWithAds();
        assertTrue(ads().isAdReady("launch"));
        assertFalse(ads().isAdReady("nowhere"));
        open("launch");
        assertFalse(ads().isAdReady("launch"));
    }

    /**
     * With open_launch_interstitial set, the timer holds the launch ad while the launch screen is
     * up, so after 1.5 s the flag is still set. Once the screen ends, the timer opens the
     * IMAGE_INTERS ad from its own thread. After closing and reloading, launch is still ready 1.5
     * s later, so it was not opened a second time.
     */
    @Test
    public void adTimerOpensLaunchOnceAfterTheLaunchScreen() throws Exception {
        MainActivity main = GameRun.start(true).setup().get();
        GameRun.waitForAds();
        Thread.sleep(1500);
        assertTrue(ViooParams.open_launch_interstitial);
        GameRun.endLaunchScreen(main);
        GameRun.waitForAdDialog();
        assertEquals("IMAGE_INTERS ad", GameRun.latestAd());
        GameRun.closeLatestDialog();
        GameRun.reloadAds();
        Thread.sleep(1500);
        assertTrue(ads().isAdReady("launch"));
    }

    /**
     * A short trip through the background opens nothing, so awaken stays ready. A stay longer than
     * over_background_time_interstitial opens the awaken ad on resume.
     */
    @Test
    public void awakenAdOpensOnlyAfterALongBackgroundStay() throws Exception {
        ActivityController<MainActivity> game = GameRun.start(false).setup();
        GameRun.waitForAds();
        MainActivity main = game.get();
        // Marks the process as cached, so the game sees itself in the background once stopped.
        ActivityManager.RunningAppProcessInfo inBackground = new ActivityManager.RunningAppProcessInfo();
        inBackground.processName = main.getApplicationInfo().processName;
        inBackground.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Arrays.asList(inBackground));
        game.pause().stop().restart().resume();
        GameRun.idleFor(1);
        assertTrue(ads().isAdReady("awaken"));

        game.pause().stop();
        // Counted in seconds. With an interval of 10, the stored time is 11 seconds before now,
        // one past the threshold.
        long longAgo = System.currentTimeMillis() / 1000 - ViooParams.over_background_time_interstitial - 1;
        // Written after stop(), so it replaces any time recorded on stopping. commit makes the
        // value visible before restart.
        main.getSharedPreferences("appEnterBackgroundTime", Context.MODE_PRIVATE).edit().putLong("appEnterBackgroundTime", longAgo).commit();
        game.restart().resume();
        GameRun.idleFor(1);
        assertEquals("IMAGE_INTERS ad", GameRun.latestAd());
    }

    /**
     * One back press, key down then up, must show exactly two dialogs: first the leave prompt,
     * then the exit interstitial over it. Yes on the prompt finishes the game.
     */
    @Test
    public void oneBackPressAsksOnceOpensTheExitAdAndYesFinishes() throws Exception {
        MainActivity main = GameRun.start(false).setup().get();
        GameRun.endLaunchScreen(main);
        GameRun.waitForAds();
        int before = ShadowDialog.getShownDialogs().size();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        GameRun.idleFor(1);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        assertEquals(2, shown.size() - before);
        // The prompt is the first dialog shown after the press.
        AlertDialog prompt = (AlertDialog) shown.get(before);
        assertEquals("Leave the game?", shadowOf(prompt).getMessage().toString());
        assertTrue(GameRun.latestAd().endsWith("INTERS ad"));
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameRun.idleFor(1);
        assertTrue(main.isFinishing());
    }

    /**
     * The page bridge named jsWebView routes showVideo to the reward position.
     */
    @Test
    public void showVideoFromThePageOpensTheReward() throws Exception {
        MainActivity main = startWithAds();
        WebView web = main.findViewById(R.id.wv_webview);
        ((JsInterface) shadowOf(web).getJavascriptInterface("jsWebView")).callFunc("showVideo", "");
        GameRun.idleFor(1);
        assertEquals("REWARD ad", GameRun.latestAd());
    }

    /**
     * Values below a floor are raised to it: autoCheckAd 10 becomes 30 and autoInterstitial 20
     * becomes 60. intersInterval and awakeInterval take small values as given. Values above the
     * floors pass through unchanged.
     */
    @Test
    public void serverIntervalsApplyWithTheirFloors() {
        ViooParams.updataParams("{\"autoCheckAd\": 10, \"intersInterval\": 5, \"autoInterstitial\": 20, \"awakeInterval\": 3}");
        assertEquals(30, ViooParams.check_ad_Interval);
        assertEquals(5, ViooParams.interstitial_play_interval);
        assertEquals(60, ViooParams.auto_open_intertitial_tnterval);
        assertEquals(3, ViooParams.over_background_time_interstitial);
        ViooParams.updataParams("{\"autoCheckAd\": 45, \"intersInterval\": 5, \"autoInterstitial\": 200, \"awakeInterval\": 3}");
        assertEquals(45, ViooParams.check_ad_Interval);
        assertEquals(200, ViooParams.auto_open_intertitial_tnterval);
    }

    /**
     * With a 30-second gap set between interstitials, the awaken ad opened right after the exit ad
     * is refused with close false and no event. Reloading first shows it is refused because of the
     * interval, not because it was unloaded.
     */
    @Test
    public void interstitialsKeepTheirInterval() throws Exception {
        startWithAds();
        ViooParams.interstitial_play_interval = 30;
        open("exit");
        GameRun.closeLatestDialog();
        GameRun.reloadAds();
        assertEquals(Arrays.asList("close false"), open("awaken").calls);
    }

    /**
     * While a reward shows, neither an interstitial nor a second reward opens. While a native
     * interstitial shows, other interstitials are still refused, but a reward opens and reports
     * its event.
     */
    @Test
    public void aDisplayingAdBlocksOthersButANativeOneLetsARewardThrough() throws Exception {
        startWithAds();
        open("reward");
        assertEquals(Arrays.asList("close false"), open("exit").calls);
        assertEquals(Arrays.asList("close false"), open("reward").calls);
        GameRun.closeLatestDialog();
        GameRun.reloadAds();

        open("native");
        assertEquals(Arrays.asList("close false"), open("exit").calls);
        assertEquals(Arrays.asList("event REWARD"), open("reward").calls);
    }

    /**
     * The reward position's priority item is served first. After it closes, with no reload, its ad
     * is CLOSED, so the next open falls to the other item's VIDEO_INTERS.
     */
    @Test
    public void priorityAdsComeFirstThenTheOthers() throws Exception {
        startWithAds();
        assertEquals(Arrays.asList("event REWARD"), open("reward").calls);
        GameRun.closeLatestDialog();
        assertEquals(Arrays.asList("event VIDEO_INTERS"), open("reward").calls);
    }
}
