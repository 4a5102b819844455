/*
 * Loads ad settings and shows ads by named position. init applies local params, asks the server
 * for params, then loads the backend manager class named in those params. Once that backend
 * reports success, init starts a shared one-second timer and builds the position list from the
 * same reply. openAd, showBanner, closeAd and isAdReady look positions up by name, and ad
 * selection prefers ready priority entries before drawing by percent weight. The timer task
 * periodically asks each backend ad to load, opens the launch ad once, and can open an automatic
 * interstitial. State is shared through this singleton's public fields and static ViooParams
 * values, read from the network callback, the timer thread and callers.
 */
package com.orange.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.orange.core.adPosition.ViooItemAd;
import com.orange.core.adPosition.ViooPosition;
import com.orange.core.base.ViooBaseAd;
import com.orange.core.base.ViooBaseAdManager;
import com.orange.core.net.ViooNetWorking;
import com.orange.core.params.ViooParams;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViooAdManager {
    private static ViooAdManager mSingleton = null;
    public Activity mActivity;
    /**
     * Null until init runs, and replaced as a whole by updataPositonInfos rather than changed in
     * place.
     */
    public ArrayList<ViooPosition> mPositionList;
    /**
     * Set from the backend's init result; openAd, closeAd and hiddenBanner do nothing while it is
     * false.
     */
    public boolean mIsInitSuccess = false;
    public ViooBaseAdManager mBaseAdManager = null;
    /**
     * Counts timer ticks, one per second, so the modulo checks in the timer task are measured in
     * seconds.
     */
    int mTimerCounter = 0;
    private boolean mTimerStarted = false;

    /**
     * Creates the single instance on the first call, rechecking under the class lock before
     * creating it.
     */
    public static ViooAdManager getInstance() {
        if (mSingleton == null) {
            synchronized (ViooAdManager.class) {
                if (mSingleton == null) {
                    mSingleton = new ViooAdManager();
                }
            }
        }
        return mSingleton;
    }

    public void init(Activity activity) {
        init(activity, null);
    }

    /**
     * Must run before the lookups, because it creates the mPositionList that openAd, showBanner
     * and isAdReady iterate. Each call resets the list to empty, so positions from an earlier init
     * are gone until the new reply is parsed.
     */
    public void init(Activity activity, final ViooInitListener listener) {
        mActivity = activity;
        mPositionList = new ArrayList<>();

        ViooParams.setLocalParams(activity);
        ViooNetWorking.requestSeverParams(activity, new ViooNetWorking.ViooSeverListener() {
            @Override
            public void latestData(final String json) {
                // Replies of 10 characters or fewer are not applied to ViooParams, so the local
                // params stay in force. The same reply is still passed to the backend and parsed
                // for positions.
                if (json.length() > 10) {
                    ViooParams.updataParams(json);
                }
                try {
                    // The backend class is named by ViooParams.mAdPath and is resolved only after
                    // the server params are applied, so the reply can choose it. A failure is
                    // reported to the listener as false.
                    Class<?> adManagerClass = ViooAdManager.class.getClassLoader().loadClass(ViooParams.mAdPath);
                    // newInstance needs an accessible no-argument constructor on the named class.
                    mBaseAdManager = (ViooBaseAdManager) adManagerClass.newInstance();
                    mBaseAdManager.init(activity,json, new ViooInitListener() {
                        @Override
                        public void initResult(boolean success) {
                            mIsInitSuccess = success;
                            if (listener != null)
                                listener.initResult(success);
                            // The timer starts only on success, so no loading or automatic ads run
                            // before a backend exists. A later init (a re-created activity) keeps
                            // the running timer, as a task can be scheduled only once.
                            if (success) {
                                // 广告加载管理负责人
                                if (!mTimerStarted) {
                                    mTimerStarted = true;
                                    timer.schedule(ttask, 100, 1000);
                                }

                                // Runs only after the backend has built its mAdList, so config
                                // entries bind to ads that already exist.
                                updataPositonInfos(json);
                            }
                        }
                    });
                } catch (Exception e) {
                    if (listener != null)
                        listener.initResult(false);
                }
            }
        });
    }

    /**
     * Builds positions from the "adPosition" array. A missing key or wrong type stops parsing, and
     * positions added before that point stay in the list. Each config entry is bound to every
     * backend ad of the same type. The list is filled aside and then put in place, as the ad timer
     * and the UI thread read it while the reply is parsed on the network thread.
     */
    public void updataPositonInfos(String json) {
        // Starts from the current list and appends to it, so parsing the same reply twice would
        // add each position again. init clears the list first to avoid that.
        ArrayList<ViooPosition> positionList = new ArrayList<>(mPositionList);
        try {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray positionArray = jsonObject.getJSONArray("adPosition");
            for (int i = 0; i < positionArray.length(); i++) {
                JSONObject positionJson = (JSONObject) positionArray.get(i);
                String positionName = positionJson.getString("name");
                boolean isOpen = positionJson.getBoolean("isUsed");
                String positionDesc = positionJson.getString("desc");
                String positionType = positionJson.getString("type");

                JSONArray adArray = positionJson.getJSONArray("adList");
                ArrayList<ViooItemAd> adItemList = new ArrayList<>();
                for (int j = 0; j < adArray.length(); j++) {
                    JSONObject adJson = (JSONObject) adArray.get(j);
                    String adType = adJson.getString("type");
                    // Priority entries are tried before all others in getOptimalAd.
                    boolean adPriority = adJson.getBoolean("priority");
                    int adPercent = adJson.getInt("percent");

                    ViooItemAd item = new ViooItemAd(adType, adPriority, adPercent);
                    adItemList.add(item);

                    for (ViooBaseAd ad : mBaseAdManager.mAdList) {
                        if (ad.type.equals(item.type)) {
                            // The weight is written onto the shared backend ad. If one ad type
                            // appears in several positions, it keeps the percent from the last
                            // entry parsed.
                            ad.percent = adPercent;
                            item.adList.add(ad);
                        }
                    }
                }

                ViooPosition position = new ViooPosition(positionType, positionName, positionDesc, isOpen, adItemList);
                positionList.add(position);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mPositionList = positionList;
    }

    /**
     * The listener passed here ignores every callback, so callers get no result.
     */
    public void openAd(String positionName) {
        openAd(positionName, new ViooAdListener() {
            @Override
            public void onEvent(String name) {
            }

            @Override
            public void onClose(boolean success) {
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    public void openAd(String positionName, ViooAdListener listener) {
        // Before a successful init, or when the backend has no ads, the call returns without
        // notifying the listener.
        if (!mIsInitSuccess || mBaseAdManager == null || mBaseAdManager.mAdList == null || mBaseAdManager.mAdList.size() == 0) {
            return;
        }

        ViooPosition position = null;
        // The first position with an exactly equal name wins.
        for (ViooPosition p : mPositionList) {
            if (p.name.equals(positionName)) {
                position = p;
                break;
            }
        }
        if (position == null) {
            return;
        }

        // Position types other than these three do nothing. Banners opened this way always use the
        // bottom placement.
        switch (position.type) {
            case REWARD: {
                openReward(position, listener);
                break;
            }
            case INTERSTITIAL: {
                openInterstitial(position, listener);
                break;
            }
            case BANNER: {
                showBanner(position, ViooBannerPosition.Vioo_bottom, listener);
                break;
            }
        }
    }

    public void closeAd(String positionName) {
        // Any name starting with "banner" hides banners and skips the guard below. hiddenBanner
        // applies the same guard itself.
        if (positionName.startsWith("banner")) {
            hiddenBanner();
            return;
        }
        if (!mIsInitSuccess || mBaseAdManager == null || mBaseAdManager.mAdList == null || mBaseAdManager.mAdList.size() == 0) {
            return;
        }

        // Only native interstitials that are displaying are closed here. Reward, image and video
        // ads are left alone.
        for (ViooBaseAd ad : mBaseAdManager.mAdList) {
            if (ad.type == ViooAdType.NATIVE_INTERS) {
                if (ad.adState == ViooAdState.DISPLAYING) {
                    ad.closeAd();
                }
            }
        }
    }

    public void showBanner() {
        showBanner(ViooBannerPosition.Vioo_bottom);
    }

    public void showBanner(ViooBannerPosition _bannerPosition) {
        showBanner(null, _bannerPosition, new ViooAdListener() {
            @Override
            public void onEvent(String type) {
            }

            @Override
            public void onClose(boolean onClickAd) {
            }

            @Override
            public void onError(String error) {
            }
        });
    }

    public void showBanner(ViooBannerPosition _bannerPosition, ViooAdListener listener) {
        showBanner(null, _bannerPosition, listener);
    }

    /**
     * With no position given, the first position whose name starts with "banner" is used.
     */
    public void showBanner(ViooPosition position, ViooBannerPosition bannerPosition, ViooAdListener listener) {
        if (position == null) {
            for (ViooPosition p : mPositionList) {
                if (p.name.startsWith("banner")) {
                    position = p;
                    break;
                }
            }
        }
        if (position == null) return;

        ViooBaseAd optimalAd = getOptimalAd(position);
        if (optimalAd != null) {
            // The current banner is hidden only when a replacement is ready. If no ad is ready, a
            // visible banner stays on screen.
            hiddenBanner();
            optimalAd.position = bannerPosition;
            optimalAd.openAd(listener);
        }
    }

    public void hiddenBanner() {
        if (!mIsInitSuccess || mBaseAdManager == null || mBaseAdManager.mAdList == null || mBaseAdManager.mAdList.size() == 0) {
            return;
        }
        for (ViooBaseAd ad : mBaseAdManager.mAdList) {
            if (ad.type == ViooAdType.BANNER) {
                if (ad.adState == ViooAdState.DISPLAYING) {
                    ad.closeAd();
                }
            }
        }
    }

    /**
     * Returns true if any ad bound to the named position is ready, whether or not its entry has
     * priority. Returns false for unknown names.
     */
    public boolean isAdReady(String positionName) {
        ViooPosition position = null;
        for (ViooPosition p : mPositionList) {
            if (p.name.equals(positionName)) {
                position = p;
                break;
            }
        }
        if (position == null)
            return false;

        for (ViooItemAd item : position.adItemList) {
            for (ViooBaseAd ad : item.adList) {
                if (ad.isAdReady()) {
                    return true;
                }
            }
        }
        return false;
    }

    private void openReward(ViooPosition position, ViooAdListener listener) {
        // A displaying reward, image or video interstitial blocks a new reward with
        // onClose(false). A native interstitial does not block it. If no ad is ready, the listener
        // is never called.
        for (ViooBaseAd ad : mBaseAdManager.mAdList) {
            if (ad.type == ViooAdType.REWARD && ad.adState == ViooAdState.DISPLAYING) {
                listener.onClose(false);
                return;
            }
            if (ad.type == ViooAdType.IMAGE_INTERS && ad.adState == ViooAdState.DISPLAYING) {
                listener.onClose(false);
                return;
            }
            if (ad.type == ViooAdType.VIDEO_INTERS && ad.adState == ViooAdState.DISPLAYING) {
                listener.onClose(false);
                return;
            }
        }

        ViooBaseAd optimalAd = getOptimalAd(position);
        if (optimalAd != null) {
            optimalAd.openAd(listener);
        }
    }

    private void openInterstitial(ViooPosition position, ViooAdListener listener) {
        // Like openReward, but a displaying native interstitial also blocks the request.
        for (ViooBaseAd ad : mBaseAdManager.mAdList) {
            if (ad.type == ViooAdType.REWARD && ad.adState == ViooAdState.DISPLAYING) {
                listener.onClose(false);
                return;
            }
            if (ad.type == ViooAdType.IMAGE_INTERS && ad.adState == ViooAdState.DISPLAYING) {
                listener.onClose(false);
                return;
            }
            if (ad.type == ViooAdType.VIDEO_INTERS && ad.adState == ViooAdState.DISPLAYING) {
                listener.onClose(false);
                return;
            }
            if (ad.type == ViooAdType.NATIVE_INTERS && ad.adState == ViooAdState.DISPLAYING) {
                listener.onClose(false);
                return;
            }
        }

        // 控制广告播放间隔时长
        SharedPreferences sp = mActivity.getSharedPreferences("open_interstitlal_time", Context.MODE_PRIVATE);
        // The time is stored in seconds under one key shared by every interstitial-type position.
        // Example: last opened at 1000, now 1030, interval 60; since 30 < 60, the request is
        // refused.
        long lastTime = sp.getLong("open_interstitlal_time", 0);
        long time = (System.currentTimeMillis() / 1000);

        if (time - lastTime < ViooParams.interstitial_play_interval) {
            Log.d(ViooParams.TAG, "两次打开插屏的时间间隔小于" + ViooParams.interstitial_play_interval);
            listener.onClose(false);
            return;
        }

        ViooBaseAd optimalAd = getOptimalAd(position);
        if (optimalAd != null) {
            // The timestamp is saved only when an ad is actually picked, so a failed pick does not
            // start the cooldown. commit writes it synchronously.
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("open_interstitlal_time", time);
            editor.commit();

            optimalAd.openAd(listener);
        }
    }

    /**
     * If no priority ad is ready, for example a priority entry whose ads are all still loading,
     * the choice falls back to the non-priority pool. Returns null when nothing at all is ready.
     */
    private ViooBaseAd getOptimalAd(ViooPosition position) {
        ArrayList<ViooBaseAd> priorityPool = new ArrayList<>();
        for (ViooItemAd item : position.adItemList) {
            if (item.priority) {
                for (ViooBaseAd ad : item.adList) {
                    if (ad.isAdReady()) {
                        priorityPool.add(ad);
                    }
                }
            }
        }
        if (priorityPool.size() > 0) {
            return getPersentAd(priorityPool);
        }

        ArrayList<ViooBaseAd> pool = new ArrayList<>();
        for (ViooItemAd item : position.adItemList) {
            if (!item.priority) {
                for (ViooBaseAd ad : item.adList) {
                    if (ad.isAdReady()) {
                        pool.add(ad);
                    }
                }
            }
        }
        if (pool.size() > 0) {
            return getPersentAd(pool);
        }

        return null;
    }

    /**
     * Weighted pick by percent. For example, percents 30 and 70 give pool 100 and random 0..99. A
     * cumulative sum of 30 is above random when random is 29 or below, so the first ad is picked
     * 30 times in 100, otherwise the second, and an ad of percent 0 is never picked.
     */
    private ViooBaseAd getPersentAd(ArrayList<ViooBaseAd> poolList) {
        int pool = 0;
        for (ViooBaseAd ad : poolList) {
            pool += ad.percent;
        }

        if (pool == 0) {
            // When every percent is 0, the pick is uniform by index. The random base ranges from
            // 100000 to 999999 before the modulo.
            return poolList.get((int) ((Math.random() * 9 + 1) * 100000) % poolList.size());
        }

        // The same base value taken modulo the total weight gives a number from 0 to pool-1.
        int random = (int) ((Math.random() * 9 + 1) * 100000) % pool;
        int add = 0;
        for (ViooBaseAd ad : poolList) {
            add += ad.percent;
            if (add > random) {
                return ad;
            }
        }
        return null;
    }

    /**
     * Static, so one background thread runs the task. ttask belongs to the instance, which is why
     * a second schedule is avoided in init.
     */
    private static Timer timer = new Timer();

    private TimerTask ttask = new TimerTask() {
        @Override
        public void run() {
            mTimerCounter++;
            // After passing 77777 the counter returns to 0, and a tick at 0 satisfies every modulo
            // check below.
            if (mTimerCounter > 77777) {
                mTimerCounter = 0;
            }
            if (mBaseAdManager == null) return;

            // Example: a check_ad_Interval of 30 calls loadAd on every backend ad at ticks 30, 60,
            // 90 and so on.
            if (mTimerCounter % ViooParams.check_ad_Interval == 0) {
                for (ViooBaseAd ad : mBaseAdManager.mAdList) {
                    ad.loadAd();
                }
            }

            // 打开聚合启动插屏
            if (mIsInitSuccess && ViooParams.open_launch_interstitial && isAdReady("launch") && ViooParams.isLaunchOver) {
                ViooParams.open_launch_interstitial = false;
                ViooAdManager.getInstance().openAd("launch");
            }
            // 打开间隔时长自动打开插屏广告
            if (ViooParams.auto_open_intertitial_tnterval > 100) {
                if (mTimerCounter % ViooParams.auto_open_intertitial_tnterval == 0) {
                    ViooAdManager.getInstance().openAd("autoInterstitial");
                }
            }
        }
    };
}
