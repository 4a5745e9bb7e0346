package com.gallavik.ad;

import com.gallavik.XlabHelper;

/**
 * The Xiaomi plan's native timer: a feed ad outside the shielded area, else a native ad.
 */
public class NativeAdTimer2 {
    private static final AdTimer TIMER = new AdTimer("NativeAdTimer2");

    public static void start(int intervalSeconds, int gravity, boolean keep, int horizontalMargin, int verticalMargin) {
        TIMER.start(intervalSeconds, keep, () -> {
            // Checked on every tick, so the choice follows the current area. Feed shows alternate
            // between FeedAdHelper's two places.
            if (XlabHelper.notInShieldedArea()) {
                FeedAdHelper.showAd(gravity, horizontalMargin, verticalMargin, FeedAdHelper3.TYPE_TIMER, "0");
            } else {
                NativeAdHelper.showAd(gravity, horizontalMargin, verticalMargin);
            }
        });
    }
}
