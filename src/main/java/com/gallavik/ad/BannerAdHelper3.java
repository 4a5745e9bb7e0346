/*
 * A third banner place with its own AdSlot and the same banner id; it has no loadAd, so its first
 * show starts the load and shows once the ad arrives.
 */
package com.gallavik.ad;

import com.gallavik.Config;

public class BannerAdHelper3 {
    private static final AdSlot SLOT = new AdSlot("Banner3", () -> Config.AD_ID_BANNER, 0, 320, 50, false);

    public static void showAd(int gravity) {
        SLOT.show(gravity, 0, 0, null);
    }

    /**
     * The offset is the vertical margin, in dp.
     */
    public static void moveBanner(int gravity, int offset) {
        SLOT.move(gravity, 0, offset);
    }

    public static void hideAd() {
        SLOT.hide();
    }
}
