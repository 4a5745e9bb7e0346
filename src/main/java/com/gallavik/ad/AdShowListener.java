/*
 * Callbacks of one shown ad; AdSlot holds onRewarded until onClose.
 */
package com.gallavik.ad;

public interface AdShowListener {
    void onShown();

    void onClose();

    void onRewarded();

    void onError(String e);
}
