package com.gallavik.ad;

public class HalfScreenVideoAdTimer {
    private static final AdTimer TIMER = new AdTimer("HalfScreenVideoAdTimer");

    /**
     * The interval is also the least time between two interval shows of the half interstitial.
     */
    public static void start(int intervalSeconds, boolean keep) {
        // Set before the timer starts, in ms: 30 s gives 30000. It holds back showAd(true) calls
        // only.
        HalfInterstitialAdHelper.SLOT.interval = intervalSeconds * 1000L;
        TIMER.start(intervalSeconds, keep, () -> HalfInterstitialAdHelper.showAd(false));
    }
}
