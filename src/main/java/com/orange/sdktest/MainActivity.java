/*
 * Hosts the game as a local HTML page in a full-screen WebView and wires it to the channel, stats
 * and ad managers. onCreate sets up the window and the WebView, then initialises those managers in
 * turn. Each lifecycle callback calls the framework first and then forwards to ViooChannel with
 * this activity. The back key is kept from the default handling and passed to ViooChannel's exit
 * flow instead.
 */
package com.orange.sdktest;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.orange.core.ViooAdManager;
import com.orange.core.ViooChannel;
import com.orange.core.ViooTjManager;

import java.util.Timer;

public class MainActivity extends AppCompatActivity {

    private WebView webView;

    private Timer mTimer = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This must run before any WebView is created, so it comes before setContentView
            // inflates the layout.
            WebView.enableSlowWholeDocumentDraw();
        }
        setContentView(R.layout.activity_main);

        // 解决部分手机刘海屏遮挡问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // Lets the content draw into the display cutout along the short edges of the screen.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
        //隐藏掉底部虚拟按键
        hideBottomUI();

        initWebView();

        // The channel, stats and ad managers are initialised in this order, each with this
        // activity.
        ViooChannel.getInstance().init(this);

        ViooTjManager.getInstance().preInit(this);

        ViooAdManager.getInstance().init(this);
    }

    protected void hideBottomUI() {
        //隐藏底边虚拟按键
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Immersive sticky hides the navigation and status bars; a swipe shows them only
            // briefly.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_FULLSCREEN;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        } else {
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        }

        // Whenever system UI visibility changes, for example when the bars reappear, the flags are
        // applied again; each call replaces the previous listener.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(visibility -> {
            hideBottomUI();
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Dispatch runs for both the press and the release of a key; only the press asks to exit.
        int keyCode = event.getKeyCode();
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    ViooChannel.getInstance().exitGame(this);
                }
                // Back never reaches super here, so the default finish does not happen and leaving
                // depends on ViooChannel.
                return false;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ViooChannel.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ViooChannel.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViooChannel.getInstance().onDestroy(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Also consumes back if it arrives here, so the activity is not closed by the default
            // handling.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ViooChannel.getInstance().onStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ViooChannel.getInstance().onStop(this);
    }

    private void initWebView() {
        webView = findViewById(R.id.wv_webview);
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        //js交互支持
        settings.setJavaScriptEnabled(true);
        // 开启DOM存储
        settings.setDomStorageEnabled(true);
        // 开启本地文件读取
        settings.setAllowFileAccess(true);
        //优先使用缓存
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAllowContentAccess(true);
        //允许JS自动打开窗口
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        //支持自动播放
        settings.setMediaPlaybackRequiresUserGesture(false);
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        //隐藏原生的缩放控件
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging follows the build's DEBUG flag, which is false in the release
            // config.
            WebView.setWebContentsDebuggingEnabled(BuildConfig.DEBUG);
        }
        // Pages loaded from file URLs may read other file URLs but not content from other origins.
        settings.setAllowFileAccessFromFileURLs(true);
        settings.setAllowUniversalAccessFromFileURLs(false);

        webView.loadUrl("file:///android_asset/web1/index.html");//加载assets目录下的index.html
        // Page script reaches callFunc as jsWebView.callFunc(name, args).
        webView.addJavascriptInterface(new JsInterface(this, webView, this), "jsWebView");
        webView.setDrawingCacheEnabled(true);
        webView.setWebViewClient(new WVViewClient());
        webView.setWebChromeClient(new WVChromeClient(this, this));
    }

}
