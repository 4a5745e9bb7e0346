package com.gallavik.ad;

import android.view.Gravity;
import android.view.ViewGroup;

import com.gallavik.Config;
import com.gallavik.utils.LogUtils;

/**
 * The full-screen interstitial.
 */
public class InterstitialAdHelper {
    /**
     * MATCH_PARENT both ways, kept unconverted by AdSlot.px, so it fills the content view.
     */
    static final AdSlot SLOT = new AdSlot("Interstitial", () -> Config.AD_ID_INTERSTITIAL, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);

    public static void loadAd() {
        SLOT.load();
    }

    public static boolean isAdLoaded() {
        // False while an interstitial is up, since a shown ad does not count as loaded.
        return SLOT.isLoaded();
    }

    /**
     * With useInterval, the show is skipped while less than the interval of
     * intervalInterstitialAd has passed since the last one.
     */
    public static void showAd(boolean useInterval) {
        // The timer's own shows pass false, so the gap holds back only other callers' shows.
        if (useInterval && SLOT.tooSoon()) {
            LogUtils.d("Interstitial show.Interval too short");
            return;
        }
        SLOT.show(Gravity.CENTER, 0, 0, null);
    }
}
