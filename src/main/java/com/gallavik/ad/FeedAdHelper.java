package com.gallavik.ad;

import com.gallavik.Config;
import com.gallavik.XlabHelper;

/**
 * Gravity 101 goes to the special feed ad of FeedAdHelper3. Other shows alternate between this
 * helper and FeedAdHelper2, so that one is ready while the other shows.
 */
public class FeedAdHelper {
    private static final AdSlot SLOT = new AdSlot("Feed", () -> Config.AD_ID_FEED, 3, 300, 200, false);
    /**
     * Flips on every non-special show, loaded or not, so shows alternate between the two places.
     */
    private static boolean isFeed1 = true;

    public static void loadAd() {
        SLOT.load();
    }

    public static void showAd(int gravity, int horizontalMargin, int verticalMargin, int type, String paras) {
        // Checked first; a special show does not flip isFeed1.
        if (gravity == XlabHelper.GRAVITY_SPECIAL_YM) {
            FeedAdHelper3.showAd(gravity, horizontalMargin, verticalMargin, type, paras);
            return;
        }
        if (isFeed1) {
            // hideAd below hides only this place, not FeedAdHelper2.
            SLOT.show(gravity, horizontalMargin, verticalMargin, null);
        } else {
            FeedAdHelper2.showAd(gravity, horizontalMargin, verticalMargin, type, paras);
        }
        isFeed1 = !isFeed1;
    }

    public static void hideAd() {
        SLOT.hide();
    }
}
