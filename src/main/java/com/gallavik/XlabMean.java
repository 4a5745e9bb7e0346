/*
 * Routes ad requests to the matching ad helper classes, choosing helpers and layout from the
 * channel plan given by checkIsSpecial, the local native_use_dialog setting and, on the xiaomi
 * plan, XlabHelper.notInShieldedArea. Most public entry points first pass a 500 ms cooldown of
 * their own, kept in static timestamps, and then post the helper call to the UI thread through
 * ThreadUtils, either at once or after a delay. Caller positions become Android Gravity flags
 * through convertGravity. On the xiaomi plan, top positions go to BannerAdHelper3 for both show
 * and move, so a later move reaches the banner that was shown. The two loaded queries ask their
 * helper to load when nothing is ready, except for reward video when its id is "0".
 */
package com.gallavik;

import android.view.Gravity;

import com.gallavik.ad.BannerAdHelper;
import com.gallavik.ad.BannerAdHelper2;
import com.gallavik.ad.BannerAdHelper3;
import com.gallavik.ad.FeedAdHelper;
import com.gallavik.ad.FeedAdHelper2;
import com.gallavik.ad.FeedAdHelper3;
import com.gallavik.ad.FeedAdHelper4;
import com.gallavik.ad.FeedAdHelper5;
import com.gallavik.ad.FeedDialogAdHelper;
import com.gallavik.ad.FeedInterstitialAdHelper;
import com.gallavik.ad.HalfInterstitialAdHelper;
import com.gallavik.ad.InterstitialAdHelper;
import com.gallavik.ad.NativeAdHelper;
import com.gallavik.ad.NativeAdTimer;
import com.gallavik.ad.NativeAdTimer2;
import com.gallavik.ad.NativeDialogAdHelper;
import com.gallavik.ad.RewardVideoAdHelper;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.SPUtils;
import com.gallavik.utils.ThreadUtils;

public class XlabMean {

    /**
     * Plan codes returned by checkIsSpecial. Every routing decision in this class compares the
     * result against XiaoMiPlan.
     */
    private static final int NormalPlan = 0;
    private static final int XiaoMiPlan = 1;
    private static final int MetaPlan = 2; //233渠道

    /**
     * The plan is worked out again from Config.CHANNEL on every call, not cached, and each routing
     * method calls it once per accepted request.
     */
    public static int checkIsSpecial() {
        // Only the part before the first "_" picks the plan. For example, "xiaomi_test" gives
        // "xiaomi" and "233_x" gives "233"; a channel with no "_" is taken whole, and any other
        // first part falls back to NormalPlan.
        String Channel = Config.CHANNEL.split("_")[0];  // xiaomi_test ===> [xiaomi,test]
        if (Channel.equals("xiaomi")) {
            return XiaoMiPlan;
        } else if (Channel.equals("233")) {
            return MetaPlan;
        }

        return NormalPlan;
    }

    /**
     * 是否使用弹窗样式的原生广告（由本地配置 native_use_dialog 决定）
     */
    public static boolean checkNeedDialog() {
        // A missing key reads as "0", and any stored value other than exactly "1" (for example
        // "true" or " 1") gives false.
        String needDialog = SPUtils.getString("native_use_dialog", "0");
        LogUtils.d("isNeedDialog is " + needDialog);
        if (needDialog.equals("1")) {
            LogUtils.d("checkNeedDialog ym is true");
            return true;
        } else {
            return false;
        }

    }

    //各接口最近一次调用时间，用于限制调用频率
    private static long lastShowHalfInsertScreenTime = 0; //showHalfInsertScreenMean
    private static long lastShowBannerTime = 0; //showBannerAdMean
    private static long lastMoveBannerTime = 0; //moveBannerAdMean
    private static long lastHideBannerTime = 0; //hideBannerAdMean
    private static long lastShow2BannerTime = 0; //show2BannerAdMean
    private static long lastShowNativeTime = 0; //showNativeAdMean
    private static long lastHideNativeTime = 0; //hideNativeAdMean
    private static long lastShowFeedInterstitialTime = 0; //showFeedInterstitialAdMean
    private static long lastShowInterstitialTime = 0; //showInterstitialAdMean
    private static long lastIntervalNativeTime = 0; //intervalNativeAdMean
    /**
     * All cooldowns share this value, but each method checks its own timestamp, so the cooldowns
     * do not block one another. For example, showBannerAdMean accepted at t=1000 drops a call at
     * t=1300 (300 < 500) and accepts one at t=1500 (500 is not < 500). Since the timestamps start
     * at 0, the first call to each method always passes.
     */
    private static int builtInCd = 500; //内建cd值(毫秒)

    public static void showHalfInsertScreenMean(boolean UseDelay, float delayTime) {
        long curTime = System.currentTimeMillis();
        if (curTime - lastShowHalfInsertScreenTime < builtInCd) {
            XlabHelper.log("showHalfInsertScreenMean frequently");
            return;
        }
        // The timestamp is stored before the show is scheduled, so the cooldown runs from the
        // request, not from when the delayed ad appears; a long delayTime does not lengthen it.
        lastShowHalfInsertScreenTime = curTime;

        if (UseDelay) {
            ThreadUtils.runOnUiThreadDelayed(() -> HalfInterstitialAdHelper.showAd(false), 500); //固定延迟500毫秒
        } else {
            // The float delay is truncated by the cast, so 250.9 becomes 250 ms.
            ThreadUtils.runOnUiThreadDelayed(() -> HalfInterstitialAdHelper.showAd(false), (long) delayTime);
        }
    }

    //position : 0、2 - 居中，1 - 顶部居中，3 - 底部居中，4-左上角，5-右上角，6-左下角，7-右下角，100及以上 - 原值透传
    public static void showBannerAdMean(boolean UseDelay, float delayTime, int position) {
        long curTime = System.currentTimeMillis();
        if (curTime - lastShowBannerTime < builtInCd) {
            XlabHelper.log("showBannerAdMean frequently");
            return;
        }
        lastShowBannerTime = curTime;

        // Only the xiaomi plan looks at UseDelay and delayTime. Every other plan shows
        // BannerAdHelper at once and ignores both arguments.
        if (checkIsSpecial() == XiaoMiPlan) {
            showBannerXiaoMiPlan(UseDelay, delayTime, position);
        } else {
            ThreadUtils.runOnUiThread(() -> BannerAdHelper.showAd(convertGravity(position)));
        }
    }

    //position : 同showBannerAdMean
    public static void moveBannerAdMean(int position, int layerScale) {
        long curTime = System.currentTimeMillis();
        if (curTime - lastMoveBannerTime < builtInCd) {
            XlabHelper.log("moveBannerAdMean frequently");
            return;
        }
        lastMoveBannerTime = curTime;

        if (checkIsSpecial() == XiaoMiPlan) {
            moveBannerXiaoMiPlan(position, layerScale);
        } else {
            ThreadUtils.runOnUiThread(() -> BannerAdHelper.moveBanner(convertGravity(position), layerScale));
        }
    }

    public static void hideBannerAdMean(boolean UseDelay, float delayTime) {
        long curTime = System.currentTimeMillis();
        if (curTime - lastHideBannerTime < builtInCd) {
            XlabHelper.log("hideBannerAdMean frequently");
            return;
        }
        lastHideBannerTime = curTime;

        // All three banner helpers are hidden together, whichever one was shown, so one call
        // clears the single, xiaomi-top and left/right banner layouts.
        if (UseDelay) {
            ThreadUtils.runOnUiThreadDelayed(BannerAdHelper::hideAd, (long) delayTime);
            ThreadUtils.runOnUiThreadDelayed(BannerAdHelper2::hideAd, (long) delayTime);
            ThreadUtils.runOnUiThreadDelayed(BannerAdHelper3::hideAd, (long) delayTime);
        } else {
            ThreadUtils.runOnUiThread(BannerAdHelper::hideAd);
            ThreadUtils.runOnUiThread(BannerAdHelper2::hideAd);
            ThreadUtils.runOnUiThread(BannerAdHelper3::hideAd);
        }
    }

    //显示2个banner(左右)
    public static void show2BannerAdMean(int position) {
        long curTime = System.currentTimeMillis();
        if (curTime - lastShow2BannerTime < builtInCd) {
            XlabHelper.log("show2BannerAdMean frequently");
            return;
        }
        lastShow2BannerTime = curTime;

        //小米渠道仅在非屏蔽区域显示
        if (checkIsSpecial() == XiaoMiPlan) {
            // Outside the shielded area nothing is shown on the xiaomi plan, but the cooldown
            // timestamp has already been updated, so a retry within 500 ms is still dropped.
            if (XlabHelper.notInShieldedArea())
                actionShow2BannerAd(position);
        } else {
            actionShow2BannerAd(position);
        }
    }

    private static boolean isBannerFirst = true; //首次显示时先在顶部展示一次BannerAdHelper3
    /**
     * Does nothing when XlabHelper.notInShieldedArea() is false, and in that case isBannerFirst
     * stays true, so the one-time top banner is still pending for the first call that passes.
     */
    private static void showBannerXiaoMiPlan(boolean UseDelay, float delayTime, int position) {
        if (XlabHelper.notInShieldedArea()) {
            if (isBannerFirst) {
                isBannerFirst = false;
                ThreadUtils.runOnUiThread(() -> BannerAdHelper3.showAd(convertGravity(XlabHelper.GRAVITY_TOP)));
            }

            // The top position goes to BannerAdHelper3 and every other position goes to
            // BannerAdHelper. moveBannerXiaoMiPlan splits in the same way, so a move targets the
            // helper that showed the banner.
            if (position == XlabHelper.GRAVITY_TOP) {
                if (UseDelay) {
                    ThreadUtils.runOnUiThreadDelayed(() -> BannerAdHelper3.showAd(convertGravity(position)), (long) delayTime);
                } else {
                    ThreadUtils.runOnUiThread(() -> BannerAdHelper3.showAd(convertGravity(position)));
                }
            } else {
                if (UseDelay) {
                    ThreadUtils.runOnUiThreadDelayed(() -> BannerAdHelper.showAd(convertGravity(position)), (long) delayTime);
                } else {
                    ThreadUtils.runOnUiThread(() -> BannerAdHelper.showAd(convertGravity(position)));
                }
            }
        }
    }

    /**
     * Like the show path, this does nothing inside the shielded area, so the move is lost rather
     * than queued.
     */
    private static void moveBannerXiaoMiPlan(int position, int layerScale) {
        if (XlabHelper.notInShieldedArea()) {
            if (position == XlabHelper.GRAVITY_TOP) {
                ThreadUtils.runOnUiThread(() -> {
                    BannerAdHelper3.moveBanner(convertGravity(position), layerScale);
                });
            } else {
                ThreadUtils.runOnUiThread(() -> {
                    BannerAdHelper.moveBanner(convertGravity(position), layerScale);
                });
            }
        }
    }

    /**
     * Places BannerAdHelper on the start edge and BannerAdHelper2 on the end edge at the same
     * vertical gravity. For example, GRAVITY_TOP gives TOP|START and TOP|END, one banner in each
     * upper corner.
     */
    private static void actionShow2BannerAd(int position) {
        int vertical;
        switch (position) {
            // Any position other than 1 or 3 is handled like 0 and 2 and gives CENTER_VERTICAL, as
            // convertGravity centres them.
            default:
            case 0:
            case XlabHelper.GRAVITY_CENTER:
                vertical = Gravity.CENTER_VERTICAL;
                break;
            case XlabHelper.GRAVITY_TOP:
                vertical = Gravity.TOP;
                break;
            case XlabHelper.GRAVITY_BOTTOM:
                vertical = Gravity.BOTTOM;
                break;
        }
        final int verticalGravity = vertical;

        // Both banners are posted on every call, with no plan or shielded-area check here.
        // show2BannerAdMean does those checks before calling.
        ThreadUtils.runOnUiThread(() -> BannerAdHelper.showAd(verticalGravity | Gravity.START));
        ThreadUtils.runOnUiThread(() -> BannerAdHelper2.showAd(verticalGravity | Gravity.END));
    }

    public static void showNativeAdMean(boolean UseDelay, int position, float delayTime, int horizontalMargin, int verticalMargin, String paras) {
        // paras must be non-null. A value containing "Special" skips the cooldown entirely and
        // does not update lastShowNativeTime, so it never blocks the next normal call.
        if (!paras.contains("Special")) {
            long curTime = System.currentTimeMillis();
            if (curTime - lastShowNativeTime < builtInCd) {
                XlabHelper.log("showNativeAdMean frequently");
                return;
            }
            lastShowNativeTime = curTime;
        }

        // When no delay is requested, the show still goes through runOnUiThreadDelayed with 10 ms
        // instead of runOnUiThread.
        if (!UseDelay) delayTime = 10; //10毫秒后开始显示
        if (checkIsSpecial() == XiaoMiPlan) {
            if (XlabHelper.notInShieldedArea()) {
                // The feed helpers are used only on the xiaomi plan outside the shielded area.
                // paras is passed on only to FeedAdHelper, together with FeedAdHelper3.TYPE_SPOT.
                if (checkNeedDialog()) {
                    XlabHelper.log("showNativeAdMean feed dialog");
                    ThreadUtils.runOnUiThreadDelayed(() -> FeedDialogAdHelper.showAd(convertGravity(position), horizontalMargin, verticalMargin), (long) delayTime);
                } else {
                    XlabHelper.log("showNativeAdMean feed");
                    ThreadUtils.runOnUiThreadDelayed(() -> FeedAdHelper.showAd(convertGravity(position), horizontalMargin, verticalMargin, FeedAdHelper3.TYPE_SPOT, paras), (long) delayTime);
                }
            } else if (!paras.contains("Special")) {
                //屏蔽区域内改用普通原生广告
                XlabHelper.log("showNativeAdMean native");
                ThreadUtils.runOnUiThreadDelayed(() -> NativeAdHelper.showAd(convertGravity(position), horizontalMargin, verticalMargin), (long) delayTime);
            }
        } else {
            if (checkNeedDialog()) {
                XlabHelper.log("showNativeAdMean native dialog");
                // On this path delayTime is ignored, so UseDelay and the 10 ms default have no
                // effect on the native dialog.
                ThreadUtils.runOnUiThreadDelayed(() -> NativeDialogAdHelper.showAd(convertGravity(position), horizontalMargin, verticalMargin), 2300); //固定延迟2300毫秒显示
            } else {
                XlabHelper.log("showNativeAdMean native");
                ThreadUtils.runOnUiThreadDelayed(() -> NativeAdHelper.showAd(convertGravity(position), horizontalMargin, verticalMargin), (long) delayTime);
            }
        }
    }

    public static void hideNativeAdMean(boolean UseDelay, float delayTime) {
        // Delegates with "All" and so shares the three-argument cooldown. A hide of any type
        // within 500 ms of an accepted hide is dropped, even if it names a different type.
        hideNativeAdMean(UseDelay, delayTime, "All");
    }

    //typeStr: All,tpye3,tpye4,tpye5,AllExcludeTpye3
    public static void hideNativeAdMean(boolean UseDelay, float delayTime, String typeStr) {
        long curTime = System.currentTimeMillis();
        if (curTime - lastHideNativeTime < builtInCd) {
            XlabHelper.log("hideNativeAdMean frequently");
            return;
        }
        lastHideNativeTime = curTime;
        if (!UseDelay) delayTime = 10;

        // These four helpers are hidden whatever typeStr is; the switch below only decides which
        // of FeedAdHelper3, 4 and 5 are also hidden.
        ThreadUtils.runOnUiThreadDelayed(NativeAdHelper::hideAd, (long) delayTime);
        ThreadUtils.runOnUiThreadDelayed(FeedAdHelper::hideAd, (long) delayTime);
        ThreadUtils.runOnUiThreadDelayed(FeedAdHelper2::hideAd, (long) delayTime);
        ThreadUtils.runOnUiThreadDelayed(FeedDialogAdHelper::hideAd, (long) delayTime);
        // Switching on a null typeStr throws. An unrecognised string hides only the four helpers
        // above and none of FeedAdHelper3/4/5.
        switch (typeStr) {
            // Hides FeedAdHelper4 and 5 and leaves FeedAdHelper3 showing, which is how a type-3
            // feed can stay on screen while everything else is hidden.
            case "AllExcludeTpye3": {
                //不关闭tpye3
                XlabHelper.log("hideNativeAdMean AllExcludeTpye3");
                ThreadUtils.runOnUiThreadDelayed(FeedAdHelper4::hideAd, (long) delayTime);
                ThreadUtils.runOnUiThreadDelayed(FeedAdHelper5::hideAd, (long) delayTime);
            }
            break;
            case "tpye5": {
                XlabHelper.log("hideNativeAdMean tpye5");
                ThreadUtils.runOnUiThreadDelayed(FeedAdHelper5::hideAd, (long) delayTime);
            }
            break;
            case "tpye4": {
                XlabHelper.log("hideNativeAdMean tpye4");
                ThreadUtils.runOnUiThreadDelayed(FeedAdHelper4::hideAd, (long) delayTime);
            }
            break;
            case "tpye3": {
                XlabHelper.log("hideNativeAdMean tpye3");
                ThreadUtils.runOnUiThreadDelayed(FeedAdHelper3::hideAd, (long) delayTime);
            }
            break;
            // The same as AllExcludeTpye3 plus FeedAdHelper3, so with the four unconditional hides
            // above, all seven native and feed helpers are hidden.
            case "All": {
                XlabHelper.log("hideNativeAdMean All");
                ThreadUtils.runOnUiThreadDelayed(FeedAdHelper3::hideAd, (long) delayTime);
                ThreadUtils.runOnUiThreadDelayed(FeedAdHelper4::hideAd, (long) delayTime);
                ThreadUtils.runOnUiThreadDelayed(FeedAdHelper5::hideAd, (long) delayTime);
            }
            break;
        }
    }

    public static void showFeedInterstitialAdMean() {
        long curTime = System.currentTimeMillis();
        if (curTime - lastShowFeedInterstitialTime < builtInCd) {
            XlabHelper.log("showFeedInterstitialAdMean frequently");
            return;
        }
        lastShowFeedInterstitialTime = curTime;

        if (checkIsSpecial() == XiaoMiPlan) {
            // On the xiaomi plan inside the shielded area the request is dropped after the
            // cooldown timestamp has been set.
            if (XlabHelper.notInShieldedArea())
                ThreadUtils.runOnUiThread(FeedInterstitialAdHelper::showAd);
        } else {
            ThreadUtils.runOnUiThread(FeedInterstitialAdHelper::showAd);
        }
    }

    /**
     * Returns the state from before the load request. A call that finds nothing ready returns
     * false even if the new load finishes quickly, so callers poll again later.
     */
    public static boolean isInterstitialAdLoadedMean() {
        // No cooldown applies here, so each false result asks InterstitialAdHelper to load again.
        boolean loaded = InterstitialAdHelper.isAdLoaded();
        if (!loaded) {
            //未加载成功时再次发起预加载
            InterstitialAdHelper.loadAd();
        }

        return loaded;
    }

    public static void showInterstitialAdMean(boolean UseDelay, float delayTime, boolean check) {
        long curTime = System.currentTimeMillis();
        if (curTime - lastShowInterstitialTime < builtInCd) {
            XlabHelper.log("showInterstitialAdMean frequently");
            return;
        }
        lastShowInterstitialTime = curTime;

        if (UseDelay) {
            // check is passed through unchanged to InterstitialAdHelper.showAd on both paths; only
            // the timing differs.
            ThreadUtils.runOnUiThreadDelayed(() -> InterstitialAdHelper.showAd(check), (long) delayTime);
        } else {
            ThreadUtils.runOnUiThread(() -> InterstitialAdHelper.showAd(check));
        }
    }

    public static boolean isRewardVideoAdLoadedMean() {
        boolean loaded = RewardVideoAdHelper.isAdLoaded();
        XlabHelper.log("isRewardVideoAdLoaded: " + loaded);
        XlabHelper.log(Config.AD_ID_REWARD_VIDEO);
        // With the id set to "0", the result is true whatever isAdLoaded reported, and loadAd is
        // never called, so no reward video load is started from here.
        if (Config.AD_ID_REWARD_VIDEO.equals("0")) {
            // 激励广告id配置为0时不加载，直接视为已加载
            return true;
        } else {
            if (!loaded) {
                RewardVideoAdHelper.loadAd();
            }
            return loaded;
        }
    }

    public static void intervalNativeAdMean(int intervalSeconds, int position, boolean keep, int horizontalMargin, int verticalMargin) {
        long curTime = System.currentTimeMillis();
        if (curTime - lastIntervalNativeTime < builtInCd) {
            XlabHelper.log("intervalNativeAdMean frequently");
            return;
        }
        lastIntervalNativeTime = curTime;

        // Neither timer path checks the shielded area. The xiaomi plan only switches from
        // NativeAdTimer to NativeAdTimer2 with the same arguments.
        if (checkIsSpecial() == XiaoMiPlan) {
            ThreadUtils.runOnUiThread(() -> NativeAdTimer2.start(intervalSeconds, convertGravity(position), keep, horizontalMargin, verticalMargin));
        } else {
            ThreadUtils.runOnUiThread(() -> NativeAdTimer.start(intervalSeconds, convertGravity(position), keep, horizontalMargin, verticalMargin));
        }
    }

    /**
     * Turns a caller position code into Android Gravity flags that the helpers use for placement.
     * Top and bottom are centred horizontally, the four corners combine START or END with TOP or
     * BOTTOM, and unknown codes below 100 fall back to CENTER.
     */
    private static int convertGravity(int position) {
        switch (position) {
            case XlabHelper.GRAVITY_TOP:
                return Gravity.TOP | Gravity.CENTER_HORIZONTAL; //位于上方且水平居中
            case XlabHelper.GRAVITY_CENTER:
                return Gravity.CENTER; //居中
            case XlabHelper.GRAVITY_BOTTOM:
                return Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL; //位于下方且水平居中
            case XlabHelper.GRAVITY_TOP_LEFT:
                return Gravity.START | Gravity.TOP; //位于左上角
            case XlabHelper.GRAVITY_TOP_RIGHT:
                return Gravity.END | Gravity.TOP; //位于右上角
            case XlabHelper.GRAVITY_BOTTOM_LEFT:
                return Gravity.START | Gravity.BOTTOM; //位于左下角
            case XlabHelper.GRAVITY_BOTTOM_RIGHT:
                return Gravity.END | Gravity.BOTTOM; //位于右下角
            default:
                // Codes of 100 or more are returned unchanged, so a caller can pass its own
                // Gravity bit mask straight through. Masks below 100 cannot be passed this way and
                // are centred.
                if (position >= 100) {
                    return position; //100及以上原值透传
                }
                return Gravity.CENTER; //其余值居中
        }
    }
}
