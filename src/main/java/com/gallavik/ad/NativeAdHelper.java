/*
 * One 300×200 dp native ad place, shown at the caller's gravity and dp margins; a show while the
 * ad is up only moves it.
 */
package com.gallavik.ad;

import com.gallavik.Config;

public class NativeAdHelper {
    private static final AdSlot SLOT = new AdSlot("Native", () -> Config.AD_ID_NATIVE, 0, 300, 200, false);

    public static void loadAd() {
        SLOT.load();
    }

    public static void showAd(int gravity, int horizontalMargin, int verticalMargin) {
        SLOT.show(gravity, horizontalMargin, verticalMargin, null);
    }

    public static void hideAd() {
        SLOT.hide();
    }
}
