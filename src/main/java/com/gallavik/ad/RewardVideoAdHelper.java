package com.gallavik.ad;

import android.view.Gravity;
import android.view.ViewGroup;

import com.gallavik.Config;
import com.gallavik.XlabHelper;

/**
 * The full-screen reward video.
 */
public class RewardVideoAdHelper {
    private static final AdSlot SLOT = new AdSlot("RewardVideo", () -> Config.AD_ID_REWARD_VIDEO, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, false);

    public static void loadAd() {
        SLOT.load();
    }

    public static boolean isAdLoaded() {
        // False while a video shows.
        return SLOT.isLoaded();
    }

    /**
     * The action is called once, on close: true when the video was watched to its end, else
     * false; false too when no ad could be loaded.
     */
    public static void showAd(XlabHelper.Action action) {
        // A second call while a video shows only moves it, and its action is never called. A call
        // while a load waits replaces the waiting action.
        SLOT.show(Gravity.CENTER, 0, 0, action);
    }
}
