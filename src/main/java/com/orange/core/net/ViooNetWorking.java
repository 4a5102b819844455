/*
 * Fetches a per-channel ad configuration over HTTP, keeps the last good reply in shared
 * preferences, and hands the result to a listener. requestSeverParams first resolves the platform,
 * which also reloads the local params so gameId is ready. It then builds the path from that id,
 * the channel folder and the app's version code. The request runs on a new thread: a 200 reply
 * with a body is stored and delivered, while a failure delivers the stored copy, or an empty
 * string if none was saved. The listener is therefore called on that worker thread, not on the UI
 * thread.
 */
package com.orange.core.net;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.orange.core.params.ViooParams;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ViooNetWorking {

    // The config server's address; a run or test may point it at another host.
    public static String mBaseUrl = "https://game-config.example";

    /**
     * Returns at once; the result arrives later through listener.latestData, on the worker thread.
     */
    public static void requestSeverParams(final Activity activity, ViooSeverListener listener) {

        // Must come before gameId is read, because getPlatform reloads the asset params and that
        // is what sets gameId.
        ViooParams.ViooPlatform platform = ViooParams.getPlatform(activity);
        String id = ViooParams.gameId;
        // Becomes "0" when the package info can't be read, since getVersionCode falls back to 0.
        String versionCode = "" + getVersionCode(activity);

        // With gameId "g1" and version 101 on vivo, the final URL is mBaseUrl +
        // "/AndroidCH/gameList/g1/vivo/101/adConfig.json"; for the base platform nothing is
        // appended after the id folder.
        String url = mBaseUrl + "/AndroidCH/gameList/" + id + "/";

        switch (platform) {
            case Vioo_Base_platform:
                break;
            case Vioo_vivo_platform:
                url += "vivo/" + versionCode + "/adConfig.json";
                break;
            case Vioo_oppo_platform:
                url += "oppo/" + versionCode + "/adConfig.json";
                break;
            case Vioo_xiaomi_platform:
                url += "xiaomi/" + versionCode + "/adConfig.json";
                break;
            case Vioo_mumuyu_platform:
                url += "mmy/" + versionCode + "/adConfig.json";
                break;
            case Vioo_233_platform:
                url += "233/" + versionCode + "/adConfig.json";
                break;
            case Vioo_huawei_platform:
                url += "huawei/" + versionCode + "/adConfig.json";
                break;
            case Vioo_meizu_platform:
                url += "meizu/" + versionCode + "/adConfig.json";
                break;
            case Vioo_4399_platform:
                url += "4399/" + versionCode + "/adConfig.json";
                break;
            default:
                break;
        }
        Log.d(ViooParams.TAG, "request url = " + url);
        // The anonymous thread can only capture an effectively final local, and url is reassigned
        // above, so it is copied here.
        String finalUrl = url;
        new Thread() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(finalUrl).openConnection();
                    // Connecting and reading may each wait up to 3000 ms before throwing, which
                    // leads to the cached-data path below.
                    connection.setConnectTimeout(3000);
                    connection.setReadTimeout(3000);
                    connection.setRequestMethod("GET");
                    connection.setDoInput(true);
                    connection.setDoOutput(false);
                    connection.connect();
                    int responseCode = connection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        String serverData = getStringByStream(connection.getInputStream());
                        if (serverData != null) {
                            // The fallback paths read this text back under the same file and key,
                            // so the names in all three places must stay in step.
                            SharedPreferences sp = activity.getSharedPreferences("local_data", Context.MODE_PRIVATE);
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putString("PT1NFUlZFUkRBVEE", serverData);
                            editor.apply();
                            listener.latestData(serverData);
                            Log.d(ViooParams.TAG, "server data = " + serverData);
                        } else {
                            // getStringByStream returns null only when reading fails, so this
                            // branch serves the stored copy instead.
                            SharedPreferences sp = activity.getSharedPreferences("local_data", Context.MODE_PRIVATE);
                            String default_server_data = sp.getString("PT1NFUlZFUkRBVEE", "");
                            listener.latestData(default_server_data);
                        }
                    } else {
                        // Any non-200 code is thrown so it takes the same cache fallback as
                        // network errors.
                        throw new IOException("HTTP error code" + responseCode);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SharedPreferences sp = activity.getSharedPreferences("local_data", Context.MODE_PRIVATE);
                    // With no saved copy the default is an empty string, so the listener gets ""
                    // rather than null.
                    String default_server_data = sp.getString("PT1NFUlZFUkRBVEE", "");
                    listener.latestData(default_server_data);
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }.start();
    }

    /**
     * Decodes the whole stream as UTF-8 in 512-char chunks and returns the text, or null if
     * reading fails; an empty body gives "" rather than null.
     */
    private static String getStringByStream(InputStream inputStream) {
        Reader reader;
        try {
            reader = new InputStreamReader(inputStream, "UTF-8");
            char[] rawBuffer = new char[512];
            StringBuffer buffer = new StringBuffer();
            int readSize;
            while ((readSize = reader.read(rawBuffer)) != -1) {
                buffer.append(rawBuffer, 0, readSize);
            }
            reader.close();
            return buffer.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Returns the installed package's versionCode, or 0 if the lookup throws.
     */
    public static synchronized int getVersionCode(final Activity activity) {

        int versionCode = 0;
        try {
            PackageManager manager = activity.getPackageManager();
            PackageInfo packageInfo = manager.getPackageInfo(activity.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Receives the config text, which may be fresh, cached or empty.
     */
    public interface ViooSeverListener {
        void latestData(String serverData);
    }
}
