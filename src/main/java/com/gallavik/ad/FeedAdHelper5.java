package com.gallavik.ad;

import com.gallavik.Config;

/**
 * The feed ad of template 5, which FeedAdHelper3 hands on for type 5.
 */
public class FeedAdHelper5 {
    /**
     * There is no loadAd here: the first show loads, then shows once the network answers within 5
     * s.
     */
    private static final AdSlot SLOT = new AdSlot("Feed5", () -> Config.AD_ID_FEED, 5, 300, 200, false);

    /**
     * type and paras are those of FeedAdHelper.showAd; this place has no use for them.
     */
    public static void showAd(int gravity, int horizontalMargin, int verticalMargin, int type, String paras) {
        SLOT.show(gravity, horizontalMargin, verticalMargin, null);
    }

    public static void hideAd() {
        SLOT.hide();
    }
}
