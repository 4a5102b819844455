/*
 * Holds the game's settings in static fields and works out which distribution channel the app
 * belongs to. getPlatform reloads the bundled supplierconfig.json asset through setLocalParams. It
 * then picks a platform from the end of the package name and records two class-name strings for
 * that channel. updataParams later overwrites the timing intervals from a server reply and puts
 * lower bounds on two of them. All of this is shared static state, so the last call to write a
 * field wins.
 */
package com.orange.core.params;

import android.app.Activity;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class ViooParams {

    public static String TAG = "***VIOOGAMES***";

    public static boolean isLaunchOver = false;
    public static String mChannelPath;
    public static String mAdPath;


    public enum ViooPlatform {
        Vioo_Base_platform,
        Vioo_vivo_platform,
        Vioo_oppo_platform,
        Vioo_xiaomi_platform,
        Vioo_mumuyu_platform,
        Vioo_233_platform,
        Vioo_huawei_platform,
        Vioo_meizu_platform,
        Vioo_4399_platform
    }

    /**
     * Each call rereads the asset, so when it parses, gameId and the intervals are reset to the
     * asset's values, undoing any earlier updataParams.
     */
    public static ViooPlatform getPlatform(Activity activity){
        setLocalParams(activity);
        String packageName = activity.getPackageName();
        // Suffixes are tested in this order and the first match wins. For example,
        // com.orange.h8zq.vivo matches "vivo", and any name ending in "mi" that no earlier test
        // caught, such as one ending in "xiaomi", becomes the xiaomi platform.
        if (packageName.endsWith("omg")){
            //木木鱼
            mChannelPath = "com.orange.csj.OrangeChannel";
            mAdPath = "com.orange.csj.OrangeAdManager";
            return ViooPlatform.Vioo_mumuyu_platform;
        }else if (packageName.endsWith("meta")){
            //233
            mChannelPath = "com.orange.game233.OrangeChannel";
            mAdPath = "com.orange.game233.OrangeAdManager";
            return ViooPlatform.Vioo_233_platform;
        }else if (packageName.endsWith("nearme.gamecenter")){
            //oppo
            mChannelPath = "com.orange.oppo.OrangeChannel";
            mAdPath = "com.orange.oppo.OrangeAdManager";
            return ViooPlatform.Vioo_oppo_platform;
        }else if (packageName.endsWith("vivo")){
            //vivo
            mChannelPath = "com.orange.vivo.OrangeChannel";
            mAdPath = "com.orange.vivo.OrangeAdManager";
            return ViooPlatform.Vioo_vivo_platform;
        }else if (packageName.endsWith("mi")){
            //小米
            mChannelPath = "com.orange.xiaomi.OrangeChannel";
            mAdPath = "com.orange.xiaomi.OrangeAdManager";
            return ViooPlatform.Vioo_xiaomi_platform;
        }else if (packageName.endsWith("mz")){
            //魅族
            mChannelPath = "";
            mAdPath = "";
            return ViooPlatform.Vioo_meizu_platform;
        }else if (packageName.endsWith("m4399")){
            //4399
            mChannelPath = "";
            mAdPath = "";
            return ViooPlatform.Vioo_4399_platform;
        }else if (packageName.endsWith("huawei")){
            //华为
            mChannelPath = "";
            mAdPath = "";
            return ViooPlatform.Vioo_huawei_platform;
        }else {
            //基础
            mChannelPath = "com.orange.core.ad.ViooLocalChannal";
            mAdPath = "com.orange.core.ad.ViooLocalAdManager";
            return ViooPlatform.Vioo_Base_platform;
        }

    }


    /**
     * Filled from the asset; stays empty until getPlatform or setLocalParams has run.
     */
    public static String gameId = "";
    public static String vivoAppId = "";//vivo平台需要

    //配置参数
    public static String age_reminder = "12";
    public static boolean open_launch_interstitial = true;
    public static String copyrights_id = "";
    public static String company_name = "";
    public static String umengId = "";
    public static int check_ad_Interval = 60;
    public static int interstitial_play_interval = 30;
    public static int auto_open_intertitial_tnterval = 180;
    public static int over_background_time_interstitial = 10;

    public static void setLocalParams(Activity activity){
        // Lines are joined without separators, which still gives valid JSON text.
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = activity.getAssets();
            BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open("supplierconfig.json")));
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
            bf.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        String local_params = stringBuilder.toString();
        try {
            // Fields are set one at a time, so a missing or mistyped key stops here: earlier
            // fields are updated, and later ones, including vivoAppId, are left unchanged.
            JSONObject paramsJson = new JSONObject(local_params);
            gameId = paramsJson.getString("gameId");
            age_reminder = paramsJson.getString("age_reminder");
            copyrights_id = paramsJson.getString("copyrights_id");
            company_name = paramsJson.getString("company_name");
            umengId = paramsJson.getString("umengId");
            check_ad_Interval = paramsJson.getInt("check_ad_Interval");
            interstitial_play_interval = paramsJson.getInt("interstitial_play_interval");
            auto_open_intertitial_tnterval = paramsJson.getInt("auto_open_intertitial_tnterval");
            over_background_time_interstitial = paramsJson.getInt("over_background_time_interstitial");
            // supplier, and then its vivo entry, are each read as text and parsed again as
            // objects.
            String supplier = paramsJson.getString("supplier");
            JSONObject supplierJson = new JSONObject(supplier);
            String vivoJson = supplierJson.getString("vivo");
            JSONObject vivoJsonObject = new JSONObject(vivoJson);
            vivoAppId = vivoJsonObject.getString("appid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Expects the server's key names, which differ from the asset's. For example, autoCheckAd 10
     * becomes check_ad_Interval 30 and autoInterstitial 45 becomes 60, while intersInterval and
     * awakeInterval are taken as given. A missing key stops the update partway.
     */
    public static void updataParams(String json){
        try {
            JSONObject jsonObject = new JSONObject(json);
            check_ad_Interval = jsonObject.getInt("autoCheckAd");
            check_ad_Interval = Math.max(check_ad_Interval, 30);
            interstitial_play_interval = jsonObject.getInt("intersInterval");
            auto_open_intertitial_tnterval = jsonObject.getInt("autoInterstitial");
            auto_open_intertitial_tnterval = Math.max(auto_open_intertitial_tnterval, 60);
            over_background_time_interstitial = jsonObject.getInt("awakeInterval");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
