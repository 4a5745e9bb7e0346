package com.gallavik.ad;

import android.view.Gravity;

import com.gallavik.Config;
import com.gallavik.utils.LogUtils;

/**
 * The half-screen interstitial, centred.
 */
public class HalfInterstitialAdHelper {
    /**
     * Package-private, so HalfScreenVideoAdTimer can set its interval.
     */
    static final AdSlot SLOT = new AdSlot("HalfInterstitial", () -> Config.AD_ID_INTERSTITIAL, 0, 300, 250, false);

    public static void loadAd() {
        SLOT.load();
    }

    /**
     * With useInterval, the show is skipped while less than the interval of
     * halfIntervalInterstitialAd has passed since the last one.
     */
    public static void showAd(boolean useInterval) {
        // A skipped show neither loads nor calls anything. An interval of 0 never skips.
        if (useInterval && SLOT.tooSoon()) {
            LogUtils.d("HalfInterstitial show.Interval too short");
            return;
        }
        SLOT.show(Gravity.CENTER, 0, 0, null);
    }
}
