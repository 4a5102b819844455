/*
 * Receives calls from page script in a WebView and turns a message name into a native action; it
 * also offers a static toast helper that works from any thread.
 */
package com.orange.sdktest;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.orange.core.ViooAdManager;

public class JsInterface {
    private MainActivity _mainActivity;
    private final WebView _webview;
    private Context _context;

    public JsInterface(Context context, WebView webview, MainActivity mainActivity) {
        this._context = context;
        this._webview = webview;
        this._mainActivity = mainActivity;
    }

    /**
     * 服务层(h5调用java)发送给js的方法名，主要是测试android用
     * android必须要添加注解，否则在4.2之后无法使用
     */
    @JavascriptInterface
    public void callFunc(String inMsg, String args) {
        Log.d("zack", "callFunc " + inMsg);
        // Only "showVideo" triggers an action; any other message is logged and ignored.
        switch (inMsg) {
            case "showVideo":
                // Script-bridge methods run on a WebView background thread, so the ad call is
                // posted to run on the WebView's UI thread.
                _webview.post(new Runnable() {
                    @Override
                    public void run() {
                        ViooAdManager.getInstance().openAd("reward");
                    }
                });
                break;
        }

    }

    /**
     * 显示Toast，失败时在带Looper的新线程中显示，显示后该线程结束
     */
    public static void Toast(final Context context, final String text) {
        try {
            // makeText throws on a thread that has no Looper, which is what sends the call to the
            // fallback thread.
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
        catch (Exception e) {
            new Thread() {
                public void run() {
                    super.run();
                    Looper.prepare();
                    Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                    // The loop ends once the toast has shown and hidden, so the thread does not stay.
                    new Handler(Looper.myLooper()).postDelayed(() -> Looper.myLooper().quitSafely(), 3500);
                    Looper.loop();
                }
            }.start();
        }

    }

}
