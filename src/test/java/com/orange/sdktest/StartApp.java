/*
 * Runs the app once from start to exit and prints what it observes at each step instead of
 * asserting, so the test fails only when a step throws. Each step reads state left by the one
 * before: the launch screen is ended before the ads are awaited, and the ad positions come from
 * ViooAdManager's list as the config filled it. closeDialogs clears whatever a step opened, so
 * dialogs from one step are not counted in the next.
 */
package com.orange.sdktest;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.orange.core.ViooAdManager;
import com.orange.core.adPosition.ViooPosition;
import com.orange.core.net.ViooNetWorking;
import com.orange.core.params.ViooParams;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The app's start under Robolectric, its host here: MainActivity as the launcher starts it, then
 * the launch screen, each ad position, the page bridge and Back, printing what the app did.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        MainActivity main = GameRun.start(true).setup().get();
        WebView web = main.findViewById(R.id.wv_webview);
        // If nothing is registered under "jsWebView", this prints null, and the later callFunc
        // throws NullPointerException.
        JsInterface bridge = (JsInterface) shadowOf(web).getJavascriptInterface("jsWebView");
        say("page loaded: " + shadowOf(web).getLastLoadedUrl() + ", bridge jsWebView: " + bridge);
        // peekNextStartedActivity reads the next started intent without consuming it; if the
        // activity started nothing, getComponent throws on null.
        say("launch screen: " + shadowOf(main).peekNextStartedActivity().getComponent().getShortClassName());
        Activity launch = GameRun.endLaunchScreen(main);
        say("launch over: " + ViooParams.isLaunchOver + ", launch screen finished: " + launch.isFinishing());
        say("stats initialised: " + UMConfigure.getInitStatus() + " (app key " + ViooParams.umengId + ")");
        ViewGroup content = main.findViewById(android.R.id.content);
        // The last child added to the content view is taken as the float ball, and the cast throws
        // ClassCastException if any other kind of view was added last.
        say("float ball shown: " + ((TextView) content.getChildAt(content.getChildCount() - 1)).getText());

        GameRun.waitForAds();
        say("config from " + ViooNetWorking.mBaseUrl + ": " + ViooAdManager.getInstance().mPositionList.size() + " positions");
        GameRun.waitForAdDialog();
        say("ad timer opened launch: " + GameRun.latestAd());
        closeDialogs();
        // Each position gets a fresh Heard, so heard.calls holds only that position's callbacks,
        // and the position is closed and its dialogs cleared before the next one opens.
        for (ViooPosition position : ViooAdManager.getInstance().mPositionList) {
            GameRun.reloadAds();
            GameRun.Heard heard = new GameRun.Heard();
            ViooAdManager.getInstance().openAd(position.name, heard);
            GameRun.idleFor(1);
            ViooAdManager.getInstance().closeAd(position.name);
            closeDialogs();
            say("position " + position.name + " (" + position.type + "): " + heard.calls);
        }

        bridge.callFunc("showVideo", "");
        GameRun.idleFor(1);
        say("bridge showVideo: " + GameRun.latestAd());
        closeDialogs();

        // Counting the shown dialogs first lets subList(before, size) pick out only the ones this
        // Back press opened. shown.get(before) below is the first of them and throws
        // IndexOutOfBoundsException if the press showed none.
        int before = ShadowDialog.getShownDialogs().size();
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        GameRun.idleFor(1);
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (Dialog dialog : shown.subList(before, shown.size())) {
            say("one Back press shows: " + shadowOf((AlertDialog) dialog).getMessage());
        }
        ((AlertDialog) shown.get(before)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        GameRun.idleFor(1);
        say("yes leaves the game: " + main.isFinishing());
    }

    /**
     * Clicks the positive button of every dialog that is still showing and skips those already
     * dismissed. Every dialog is cast to AlertDialog, so a dialog of any other class throws
     * ClassCastException.
     */
    private static void closeDialogs() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
        }
        // Idles once after all the clicks so their effects run before the caller reads state.
        GameRun.idleFor(1);
    }

    private static void say(String line) {
        System.out.println("[app] " + line);
    }
}
