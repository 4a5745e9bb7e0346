package com.gallavik.ad;

import com.gallavik.XlabHelper;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.ThreadUtils;

/**
 * The code that the interval timers share. start replaces a running timer; an interval of 0 or
 * less only stops it. With keep (doNotShowInGameScene), ticks are skipped while the game is in
 * a game scene.
 */
final class AdTimer {
    private final String name;
    /**
     * Each start increments it. A tick whose number is old returns without rescheduling, which
     * stops that timer.
     */
    private int generation;

    AdTimer(String name) {
        this.name = name;
    }

    void start(int intervalSeconds, boolean keep, Runnable show) {
        // Incremented before the interval check, so a start with 0 still stops the old timer.
        int run = ++generation;
        if (intervalSeconds <= 0) {
            return;
        }
        // Computed as long: 3,000,000 s would overflow int milliseconds.
        long intervalMillis = intervalSeconds * 1000L;
        ThreadUtils.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                if (run != generation) {
                    return;
                }
                if (keep && XlabHelper.inGameScene.get()) {
                    LogUtils.d(name + " tick skipped in game scene");
                } else {
                    show.run();
                }
                // Rescheduled after a skipped tick too, one interval after this tick ran.
                ThreadUtils.runOnUiThreadDelayed(this, intervalMillis);
            }
        }, intervalMillis);
    }
}
