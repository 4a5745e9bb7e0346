/*
 * Shows the native ad every intervalSeconds through one AdTimer; calling start again replaces the
 * timer, and 0 or less stops it.
 */
package com.gallavik.ad;

public class NativeAdTimer {
    private static final AdTimer TIMER = new AdTimer("NativeAdTimer");

    public static void start(int intervalSeconds, int gravity, boolean keep, int horizontalMargin, int verticalMargin) {
        TIMER.start(intervalSeconds, keep, () -> NativeAdHelper.showAd(gravity, horizontalMargin, verticalMargin));
    }
}
