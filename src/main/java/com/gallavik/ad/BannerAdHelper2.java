/*
 * A second 320×50 dp banner place with its own AdSlot and the same banner id, so it loads and
 * shows apart from the first.
 */
package com.gallavik.ad;

import com.gallavik.Config;

public class BannerAdHelper2 {
    private static final AdSlot SLOT = new AdSlot("Banner2", () -> Config.AD_ID_BANNER, 0, 320, 50, false);

    public static void loadAd() {
        SLOT.load();
    }

    public static void showAd(int gravity) {
        SLOT.show(gravity, 0, 0, null);
    }

    public static void hideAd() {
        SLOT.hide();
    }
}
