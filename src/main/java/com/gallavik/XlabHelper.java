/*
 * Static facade that game code calls to show, hide and schedule ads, send game-spot events, report
 * promotion events, show anti-addiction and identity dialogs, and exit the app. Most ad methods
 * only log and pass their arguments to XlabMean, either filling in defaults or turning delays and
 * gravities into the form the target expects. Reward-video, exit, dialog and toast calls are
 * posted with ThreadUtils.runOnUiThread. Several decisions read persisted flags and strings
 * through SPUtils: the register and next-day flags, the anti-addiction flags, the auth city and
 * the shielded-area list. The inGameScene flag is shared static state set from outside.
 */
package com.gallavik;

import android.app.Activity;
import android.widget.Toast;

import com.gallavik.ad.FullScreenVideoAdTimer;
import com.gallavik.ad.HalfScreenVideoAdTimer;
import com.gallavik.ad.RewardVideoAdHelper;
import com.gallavik.auth.Auth;
import com.gallavik.internal.ActivityLifecycleTracker;
import com.gallavik.promo.PromoSDK;
import com.gallavik.utils.AppUtils;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.SPUtils;
import com.gallavik.utils.ThreadUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;

public class XlabHelper {

    /**
     * Stores the scene flag atomically, so a write made here on any thread is seen by any thread
     * that reads inGameScene.
     */
    public static void setInGameScene(boolean value) {
        log("setInGameScene inGameScene: " + value);
        inGameScene.set(value);
    }

    /**
     * Defaults to bottom gravity with no show or close delay.
     */
    public static void showXlabAd(int adType) {
        showXlabAd(adType,GRAVITY_BOTTOM, 0, 0);
    }

    /**
     * Only the two TYPE_ constants are handled, and any other value is just logged. gravity and
     * delayClose are logged but not used. delayShow goes to the float overloads unchanged, so it
     * is not scaled by 1000 the way the int and double interstitial overloads scale it.
     */
    public static void showXlabAd(int adType, int gravity, float delayShow, float delayClose) {
        log("showXlabAd,AdType="+adType+",AdGravity="+gravity+",delayShow="+delayShow+",delayClose="+delayClose);
        switch (adType){
            case TYPE_INSERT_SCREEN:
                showInterstitialAd(delayShow);
                break;
            case TYPE_HALF_INSERT_SCREEN:
                showHalfInsertScreen(delayShow);
                break;

            default:
                log("showXlabAd adtype error");
                break;
        }
    }

    /**
     * Keeps the part of Config.CHANNEL before the first underscore; for example "abc_store1" gives
     * "abc". An empty CHANNEL gives "", because split returns one empty element. One lowercase
     * prefix is replaced with a fixed mixed-case spelling.
     */
    public static String getChannelName() {
        log("getChannelName");
        String channelName=Config.CHANNEL.split("_")[0];
        if (channelName.equals("xiaomi")){
            channelName="XiaoMi";
        }
        log("channelName is "+channelName);
        return channelName;
    }

    /**
     * The spot string is passed through unchanged; the Spot_ constants at the end of the class are
     * the named values.
     */
    public static void sendGameSpot(String gameSpot) {
        log("sendGameSpot="+gameSpot);
        GamePlan.GamePlanA(gameSpot);
    }

    /**
     * The false flag tells XlabMean that no delay is used, and the 0 delay is ignored.
     */
    public static void showHalfInsertScreen() {
        log("showHalfInsertScreen");
        XlabMean.showHalfInsertScreenMean(false, 0);
    }

    public static void showHalfInsertScreen(float delay) {
        log("showHalfInsertScreen");
        XlabMean.showHalfInsertScreenMean(true, delay);
    }

    public static void showBannerAd(int gravity) {
        log("showBannerAd gravity: " + gravity);
        XlabMean.showBannerAdMean(false, 0, gravity);
    }
    /**
     * Truncates toward zero before forwarding, so 3.9 becomes GRAVITY_BOTTOM (3).
     */
    public static void showBannerAd(double gravity) {
        log("showBannerAd gravity: " + gravity);
        XlabMean.showBannerAdMean(false, 0, (int)gravity);
    }
    public static void showBannerAd(int gravity, float delay) {
        log("showBannerAd gravity: " + gravity + ", delay: " + delay);
        XlabMean.showBannerAdMean(true, delay, gravity);
    }

    /**
     * offsetValue is forwarded as the vertical margin, as the log text shows.
     */
    public static void moveBanner(int gravity, int offsetValue) {
        log("moveBanner gravity: " + gravity + ", verticalMargin: " + offsetValue);
        XlabMean.moveBannerAdMean(gravity, offsetValue);
    }

    public static void hideBannerAd() {
        log("hideBannerAd");
        XlabMean.hideBannerAdMean(false, 0);
    }

    public static void hideBannerAd(float delay) {
        log("hideBannerAd delay: " + delay);
        XlabMean.hideBannerAdMean(true, delay);
    }

    public static void show2BannerAd(int gravity) {
        log("showBanner2Ad");
        XlabMean.show2BannerAdMean(gravity);
    }

    public static void showNativeAd(int gravity) {
        //普通广告展示位置
        log("showNativeAd gravity: " + gravity);
        // "0" is the default paras string used by every overload that takes no paras.
        XlabMean.showNativeAdMean(false, gravity, 0, 0, 0,"0");
    }
    public static void showNativeAd(int gravity, String paras) {
        //普通广告展示位置
        log("showNativeAd gravity: " + gravity+" ,paras="+paras);
        XlabMean.showNativeAdMean(false, gravity, 0, 0, 0,paras);
    }

    public static void showNativeSquareAd(int gravity, String paras) {
        //仅记录日志，不展示广告
        log("showNativeSquareAd gravity: " + gravity+" ,paras="+paras);
    }

    public static void showNativeBannerAd(int gravity, String paras) {
        //仅记录日志，不展示广告
        log("showNativeSquareAd gravity: " + gravity+" ,paras="+paras);
    }

    public static void showNativeInterAd(int gravity, String paras) {
        //仅记录日志，不展示广告
        log("showNativeSquareAd gravity: " + gravity+" ,paras="+paras);
    }

    /**
     * The double gravity is truncated, so 2.7 becomes GRAVITY_CENTER.
     */
    public static void showNativeAd(double gravity) {
        log("showNativeAd gravity: " + gravity);
        XlabMean.showNativeAdMean(false, (int) gravity, 0, 0, 0,"0");
    }

    public static void showNativeAd(int gravity, int horizontalMargin, int verticalMargin) {
        log("showNativeAd gravity: " + gravity + ", horizontalMargin: " + horizontalMargin + ", verticalMargin: " + verticalMargin);
        XlabMean.showNativeAdMean(false, gravity, 0, horizontalMargin, verticalMargin,"0");
    }

    /**
     * The int delay is multiplied by 1000L, so 2 becomes 2000. The float overload below forwards
     * its value unscaled, so showNativeAd(3, 2) and showNativeAd(3, 2f) pass different delays.
     */
    public static void showNativeAd(int gravity, int delay) {
        log("showNativeAd gravity: " + gravity + ", delay: " + delay);
        XlabMean.showNativeAdMean(false, gravity, delay * 1000L, 0, 0,"0");
    }

    public static void showNativeAd(int gravity, float delay) {
        log("showNativeAd gravity: " + gravity + ", delay: " + delay);
        XlabMean.showNativeAdMean(false, gravity, delay, 0, 0,"0");
    }

    /**
     * The delay is scaled by 1000 here as in the two-argument int overload, and the margins are
     * forwarded unchanged.
     */
    public static void showNativeAd(int gravity, int delay, int horizontalMargin, int verticalMargin) {
        log("showNativeAd gravity: " + gravity + ", delay: " + delay + ", horizontalMargin: " + horizontalMargin + ", verticalMargin: " + verticalMargin);
        XlabMean.showNativeAdMean(false, gravity, delay * 1000L, horizontalMargin, verticalMargin,"0");
    }

    /**
     * The float delay is forwarded unscaled, which matches the other float overloads.
     */
    public static void showNativeAd(int gravity, float delay, int horizontalMargin, int verticalMargin) {
        log("showNativeAd gravity: " + gravity + ", delay: " + delay + ", horizontalMargin: " + horizontalMargin + ", verticalMargin: " + verticalMargin);
        XlabMean.showNativeAdMean(false, gravity, delay, horizontalMargin, verticalMargin,"0");
    }
    
    public static void hideNativeAd() {
        log("hideNativeAd");
        XlabMean.hideNativeAdMean(false, 0);
    }

    public static void hideNativeAd(float delay) {
        log("hideNativeAd");
        XlabMean.hideNativeAdMean( true,delay);
    }
    /**
     * kind is forwarded to a separate XlabMean overload, so the caller picks which kind of native
     * ad to hide.
     */
    public static void hideNativeAd(float delay,String kind) {
        log("hideNativeAd="+kind);
        XlabMean.hideNativeAdMean(true,delay,kind);
    }

    //信息流插屏
    public static void showFeedInterstitialAd() {
        log("showFeedInterstitialAd");
        XlabMean.showFeedInterstitialAdMean();
    }

    public static boolean isInterstitialAdLoaded() {
        boolean result = XlabMean.isInterstitialAdLoadedMean();
        log("isInterstitialAdLoaded: " + result);
        return result;
    }

    /**
     * No delay and no interval gating; the boolean overload below is the one that enables the
     * interval check.
     */
    public static void showInterstitialAd() {
        log("showInterstitialAd");
        XlabMean.showInterstitialAdMean(false, 0, false);
    }

    /**
     * 3 becomes 3000L.
     */
    public static void showInterstitialAd(int delay) {
        log("showInterstitialAd delay: " + delay);
        XlabMean.showInterstitialAdMean(true, delay * 1000L, false);
    }

    /**
     * The double is multiplied by 1000 and then narrowed to float, so 1.5 becomes 1500f. The float
     * overload below passes its value without scaling.
     */
    public static void showInterstitialAd(double delay) {
        log("showInterstitialAd delay: " + delay);
        XlabMean.showInterstitialAdMean(true, (float) (delay * 1000), false);
    }

    public static void showInterstitialAd(float delay) {
        log("showInterstitialAd delay: " + delay);
        XlabMean.showInterstitialAdMean(true, delay, false);
    }

    public static void showInterstitialAd(boolean useInterval) {
        log("showInterstitialAd useInterval: " + useInterval);
        XlabMean.showInterstitialAdMean(false, 0, useInterval);
    }

    public static boolean isRewardVideoAdLoaded() {
        boolean result = XlabMean.isRewardVideoAdLoadedMean();
        log("isRewardVideoAdLoaded: " + result);
        return result;
    }

    /**
     * The whole decision runs on the UI thread. An ad id of "0" grants the reward at once with
     * true. When the channel contains the checked token and the area check returns false, a
     * centered native ad is shown and the reward is granted right away. In every other case the
     * video helper's result is forwarded to action, and action is null-checked each time.
     */
    public static void showRewardVideoAd(Action action) {
        log("showRewardVideoAd action: " + action);
        log(Config.AD_ID_REWARD_VIDEO);
        ThreadUtils.runOnUiThread(() -> {
            if (Config.AD_ID_REWARD_VIDEO.equals("0") && action != null) {
                action.onReward(true);
            } else {
                if (Config.CHANNEL.contains("xiaomi")){
                    if (notInShieldedArea()){
                        RewardVideoAdHelper.showAd(rewarded -> {
                            if (action != null) {
                                action.onReward(rewarded);
                            }
                        });
                    }else {
                        log("showRewardVideoAd use NativeAd,and at once callback onReward true");
                        showNativeAd(GRAVITY_CENTER);
                        if (action != null) {
                            action.onReward(true);
                        }
                    }
                }else {
                    RewardVideoAdHelper.showAd(rewarded -> {
                        if (action != null) {
                            action.onReward(rewarded);
                        }
                    });
                }
            }
        });
    }

    /**
     * Uses the same branches as showRewardVideoAd, but reports the outcome through the native
     * rewarded method instead of a Java callback. This suits callers that cannot pass an Action.
     */
    public static void showRewardVideoAdImpl() {
        log("showRewardVideoAdImpl");
        ThreadUtils.runOnUiThread(() -> {
            log(Config.AD_ID_REWARD_VIDEO);
            if (Config.AD_ID_REWARD_VIDEO.equals("0")) {
                rewarded(true);
            } else {
                if (Config.CHANNEL.contains("xiaomi")){
                    if (notInShieldedArea()){
                        RewardVideoAdHelper.showAd(rewarded -> {
                            XlabHelper.rewarded(rewarded);
                        });
                    }else {
                        showNativeAd(GRAVITY_CENTER);
                        XlabHelper.rewarded(true);
                    }
                }else {
                    RewardVideoAdHelper.showAd(rewarded -> {
                        XlabHelper.rewarded(rewarded);
                    });
                }
            }
        });
    }

    /**
     * Uses centered gravity and zero margins by default. keep is logged as doNotShowInGameScene
     * and forwarded unchanged.
     */
    public static void intervalNativeAd(int interval, boolean keep) {
        log("intervalNativeAd intervalSecond: " + interval + ", doNotShowInGameScene: " + keep);
        XlabMean.intervalNativeAdMean(interval, GRAVITY_CENTER, keep, 0, 0);
    }

    /**
     * The interval is truncated to whole units, so 4.8 becomes 4.
     */
    public static void intervalNativeAd(double interval, boolean keep) {
        log("intervalNativeAd intervalSecond: " + interval + ", doNotShowInGameScene: " + keep);
        XlabMean.intervalNativeAdMean((int) interval, GRAVITY_CENTER, keep, 0, 0);
    }

    public static void intervalNativeAd(int interval, int gravity, boolean keep) {
        log("intervalNativeAd intervalSecond: " + interval + ", gravity: " + gravity + ", doNotShowInGameScene: " + keep);
        XlabMean.intervalNativeAdMean(interval, gravity, keep, 0, 0);
    }

    public static void intervalNativeAd(int interval, int gravity, boolean keep, int horizontalMargin, int verticalMargin) {
        log("intervalNativeAd intervalSecond: " + interval + ", gravity: " + gravity + ", doNotShowInGameScene: " + keep+ ", horizontalMargin: " + horizontalMargin + ", verticalMargin: " + verticalMargin);
        XlabMean.intervalNativeAdMean(interval, gravity, keep, horizontalMargin, verticalMargin);
    }

    /**
     * Timer start is posted to the UI thread, so this call may come from any thread.
     */
    public static void intervalInterstitialAd(int interval, boolean keep) {
        log("intervalInterstitialAd intervalSecond: " + interval + ", doNotShowInGameScene: " + keep);
        ThreadUtils.runOnUiThread(() -> FullScreenVideoAdTimer.start(interval, keep));
    }

    /**
     * Works like intervalInterstitialAd but starts the half-screen timer.
     */
    public static void halfIntervalInterstitialAd(int interval, boolean keep) {
        log("halfIntervalInterstitialAd intervalSecond: " + interval + ", doNotShowInGameScene: " + keep);
        ThreadUtils.runOnUiThread(() -> HalfScreenVideoAdTimer.start(interval, keep));
    }

    /**
     * The "register" flag makes the register event fire once per stored preferences. It is set
     * before the PromoSDK call, so a failing call is not retried.
     */
    public static void onEventRegister(){
        boolean register = SPUtils.getBoolean("register", false);
        if (!register){
            SPUtils.put("register",true);
            PromoSDK.onEventRegister();
            log("onEventRegister");
        }

        // Compares only the day-of-year of today and of the first install time. For example,
        // install on day 40 and a call on day 41 give a difference of 1, and the event fires.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int currentDay = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.setTime(new Date(AppUtils.getFirstInstallTime(Xlab.getContext())));
        int firstDay = calendar.get(Calendar.DAY_OF_YEAR);
        // The next-day event is guarded by its own persisted flag, so it is reported at most once.
        boolean onNextDayStay = SPUtils.getBoolean("onNextDayStay", false);
        if (!onNextDayStay && (currentDay - firstDay) == 1) {
            SPUtils.put("onNextDayStay", true);
            PromoSDK.onNextDayStay();
        }
    }

    public static void onEventPurchase() {
        log("onEventPurchase");
        PromoSDK.onEventPurchase();
    }

    /**
     * Does nothing when no current activity is tracked at the moment the posted task runs.
     */
    public static void appExit() {
        log("appExit");
        ThreadUtils.runOnUiThread(() -> {
            Activity activity = ActivityLifecycleTracker.getCurrentActivity();
            if (activity == null) {
                return;
            }
            PromoSDK.appExit(activity);
        });
    }

    /**
     * For the checked channel it starts appExit and returns false. For any other channel it
     * returns true and does nothing else.
     */
    public static boolean appExitWithCallBack() {
        log("appExit");
        if (Config.CHANNEL.contains("xiaomi")){
            appExit();
            return false;
        }else {
            return true;
        }
    }

    /**
     * Two flags gate the tip. The SHOW_ANTI_ADDICTION_TIPS setting must be true, and the separate
     * showantiaddictiontips marker must not be set yet.
     */
    public static void showAntiAddictionTips() {
        log("showAntiAddictionTips");
        boolean showAntiAddictionTips = SPUtils.getBoolean("SHOW_ANTI_ADDICTION_TIPS", false);
        if (!showAntiAddictionTips) {
            return;
        }
        boolean tipsShown = SPUtils.getBoolean("showantiaddictiontips", false);
        if (tipsShown) {
            return;
        }
        ThreadUtils.runOnUiThread(() -> {
            Activity activity = ActivityLifecycleTracker.getCurrentActivity();
            if (activity == null) {
                return;
            }
            Auth.showAntiAddictionTips(activity);
            // The marker is written only after the dialog call, so when no activity is available
            // the tip stays pending for a later call.
            SPUtils.put("showantiaddictiontips", true);
        });
    }

    public static void showAuthenticationDialog() {
        log("showAuthenticationDialog");
        ThreadUtils.runOnUiThread(() -> {
            Activity activity = ActivityLifecycleTracker.getCurrentActivity();
            if (activity == null) {
                return;
            }
            // The stored AUTH_CITY is passed, or "" when none has been saved.
            Auth.showAuthenticationDialog(activity, SPUtils.getString("AUTH_CITY", ""));
        });
    }

    /**
     * Reads the stored shielded_area value as a JSON array of strings. An empty stored value
     * returns true.
     */
    public static boolean notInShieldedArea() {
        String areas = SPUtils.getString("shielded_area", "");
        if (areas.equals("")) {
            log("Is null ,so notInShieldedArea is true");
            return true;
        }
        try {
            JSONArray areaArray = new JSONArray(areas);
            for (int i = 0; i < areaArray.length(); i++) {
                String area = areaArray.getString(i);
                if (area == null) {
                    log("c is null ,so notInShieldedArea is false");
                    return false;
                }
                // Spaces are removed from each entry before it is compared. An entry "ab c"
                // matches a current city of "ABC" case-insensitively. An entry of "cn" matches any
                // city, so that entry alone makes the result false.
                if (Auth.getCurCity().equalsIgnoreCase(area.replace(" ", "")) || "cn".equals(area.replace(" ", ""))) {
                    log("notInShieldedArea is false");
                    return false;
                }
            }
        } catch (Exception e) {
            log("Is error，so notInShieldedArea is true");
            log("Is end,so notInShieldedArea is false");
            return false;
        }
        log("notInShieldedArea is true");
        return true;
    }

    /**
     * Every helper message goes through this one debug call with its first argument fixed to true.
     */
    public static void log(String message) {
        LogUtils.d(true, message);
    }

    /**
     * Posted to the UI thread and built with the application context, so it can be called without
     * an activity.
     */
    public static void showToast(String message) {
        ThreadUtils.runOnUiThread(() -> Toast.makeText(Xlab.getContext(),message,Toast.LENGTH_SHORT).show());
    }

    /**
     * Implemented in native code; showRewardVideoAdImpl uses it to hand the reward result back to
     * the native side.
     */
    public static native void rewarded(boolean rewarded);

    /**
     * Callback given to showRewardVideoAd; it receives true or the video helper's rewarded result.
     */
    public interface Action {
        void onReward(boolean rewarded);
    }
    /**
     * Preference key read by getControlParameters. It is a non-final static, so other code can
     * reassign it.
     */
    public static String ENTICE_CLICK_TIME = "entice_click_time";
    public static String CLICK_SCREEN_NUM = "click_num";

    /**
     * Returns the string stored under ENTICE_CLICK_TIME; the key argument only appears in the log
     * line.
     */
    public static String getControlParameters(String key) {
        log("Get control parameters key = " + key);
        String value = SPUtils.getString(ENTICE_CLICK_TIME);
        log("Get control parameters = " + value);
        return value;
    }

    /**
     * Written only by setInGameScene here; the AtomicBoolean starts as false.
     */
    public static final AtomicBoolean inGameScene = new AtomicBoolean();

    /**
     * Passed to showXlabAd, where it selects the half-screen ad path.
     */
    public static final int TYPE_HALF_INSERT_SCREEN = 0;//半屏

    /**
     * Passed to showXlabAd, where it selects the interstitial path.
     */
    public static final int TYPE_INSERT_SCREEN = 1;//全屏

    /**
     * Gravity values 1 to 7 are plain ints handed to XlabMean. GRAVITY_CENTER is the default for
     * interval native ads and for the native ad used in place of a reward video.
     */
    public static final int GRAVITY_TOP = 1;

    //  gravity  1顶部  2中部  3底部

    public static final int GRAVITY_CENTER = 2;

    public static final int GRAVITY_BOTTOM = 3;

    public static final int GRAVITY_TOP_LEFT = 4;

    public static final int GRAVITY_TOP_RIGHT = 5;

    public static final int GRAVITY_BOTTOM_LEFT = 6;

    public static final int GRAVITY_BOTTOM_RIGHT = 7;

    /**
     * Values from 100 up are set apart from the 1 to 7 positions; this class only declares them
     * and never uses them.
     */
    public static final int GRAVITY_SPECIAL = 100;

    public static final int GRAVITY_SPECIAL_YM = 101;

    /**
     * The Spot_ strings are event names meant for sendGameSpot.
     */
    public static final String Spot_Main_Activity = "SpotMainActivity";

    public static final String Spot_Set_Activity = "SpotSetActivity";

    public static final String Spot_Start_Course = "SpotStartCourse";

    public static final String Spot_End_Course = "SpotEndCourse";

    public static final String Spot_Test = "SpotTest";

    public static final String Spot_Start_Play = "SpotStartPlay";

    public static final String Spot_End_Play = "SpotEndPlay";

    public static final String Spot_Select_Activity = "SpotSelectActivity";

    /**
     * Last of the spot names; each string value is the constant's name with the underscores
     * removed.
     */
    public static final String Spot_Leave_Select_Activity = "SpotLeaveSelectActivity";

}
