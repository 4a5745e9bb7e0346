package com.gallavik.ad;

import com.gallavik.Config;

/**
 * The second feed place, which FeedAdHelper alternates with its own.
 */
public class FeedAdHelper2 {
    /**
     * Same id and template 3 as FeedAdHelper, but its own unit, so it can load while the other
     * shows.
     */
    private static final AdSlot SLOT = new AdSlot("Feed2", () -> Config.AD_ID_FEED, 3, 300, 200, false);

    public static void loadAd() {
        SLOT.load();
    }

    /**
     * type and paras are those of FeedAdHelper.showAd; this place has no use for them.
     */
    public static void showAd(int gravity, int horizontalMargin, int verticalMargin, int type, String paras) {
        // A show while this place shows only moves it.
        SLOT.show(gravity, horizontalMargin, verticalMargin, null);
    }

    public static void hideAd() {
        SLOT.hide();
    }
}
