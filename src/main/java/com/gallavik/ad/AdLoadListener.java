/*
 * Callbacks of one ad load; FeedAd calls at most one of them.
 */
package com.gallavik.ad;

public interface AdLoadListener {
    void onLoaded();

    void onError(String e);

    void onTimeout();
}
