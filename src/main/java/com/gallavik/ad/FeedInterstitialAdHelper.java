/*
 * A 300×250 dp feed ad of template 3 added centred to the current activity; with no hideAd here,
 * only the ad's close or a show error removes it.
 */
package com.gallavik.ad;

import android.view.Gravity;

import com.gallavik.Config;

/**
 * A feed ad shown as an interstitial, centred.
 */
public class FeedInterstitialAdHelper {
    private static final AdSlot SLOT = new AdSlot("FeedInterstitial", () -> Config.AD_ID_FEED, 3, 300, 250, false);

    public static void loadAd() {
        SLOT.load();
    }

    public static void showAd() {
        SLOT.show(Gravity.CENTER, 0, 0, null);
    }
}
