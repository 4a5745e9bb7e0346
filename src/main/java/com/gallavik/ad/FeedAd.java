/*
 * Wraps one AdNetwork ad per instance. loadAd races a 5 s main-looper timeout against the
 * network's answer through a per-load AtomicBoolean, so the listener hears at most one of
 * onLoaded, onError and onTimeout. showAd forwards the network's show callbacks once a load has
 * succeeded; destroy marks the unit dead, cancels its timeout and frees the ad.
 */
package com.gallavik.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.adnet.AdNetwork;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One ad unit of the ad network. A load that the network does not answer within
 * LOAD_TIMEOUT_MS is reported as a timeout, and its late answer is dropped.
 */
public class FeedAd {
    private static final long LOAD_TIMEOUT_MS = 5000;
    /**
     * Each unit has its own handler, so clearing it cancels only this unit's timeouts.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdNetwork.Ad ad;
    private int type;
    private boolean destroyed;

    public void loadAd(Activity activity, ViewGroup container, String id, AdLoadListener listener) {
        AtomicBoolean answered = new AtomicBoolean();
        handler.postDelayed(() -> {
            if (answered.compareAndSet(false, true)) {
                listener.onTimeout();
            }
        }, LOAD_TIMEOUT_MS);
        AdNetwork.load(id, new AdNetwork.LoadListener() {
            @Override
            public void onLoaded(AdNetwork.Ad loaded) {
                // An answer that comes after the timeout or after destroy frees the ad instead of
                // storing it.
                if (destroyed || !answered.compareAndSet(false, true)) {
                    loaded.destroy();
                    return;
                }
                // Cancels the pending timeout now that the network has answered.
                handler.removeCallbacksAndMessages(null);
                ad = loaded;
                listener.onLoaded();
            }

            @Override
            public void onError(String message) {
                if (destroyed || !answered.compareAndSet(false, true)) {
                    return;
                }
                handler.removeCallbacksAndMessages(null);
                listener.onError(message);
            }
        });
    }

    public boolean isLoaded() {
        return ad != null && !destroyed;
    }

    /**
     * The template that the network draws: 3, 4 or 5.
     */
    public void setType(int type) {
        this.type = type;
    }

    public void showAd(Activity activity, ViewGroup container, String paras, AdShowListener listener) {
        // Before a successful load, or after destroy, the show fails at once through onError.
        if (!isLoaded()) {
            listener.onError("ad not loaded");
            return;
        }
        ad.show(container, type, new AdNetwork.ShowListener() {
            @Override
            public void onShown() {
                listener.onShown();
            }

            @Override
            public void onClose() {
                listener.onClose();
            }

            @Override
            public void onRewarded() {
                listener.onRewarded();
            }
        });
    }

    public void destroy() {
        // The flag is never reset, so isLoaded stays false and any answer to a load still pending
        // is dropped.
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        if (ad != null) {
            ad.destroy();
            ad = null;
        }
    }
}
