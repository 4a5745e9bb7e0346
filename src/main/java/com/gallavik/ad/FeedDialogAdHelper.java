/*
 * One 300×250 dp feed ad of template 3, shown in its own dialog that cannot be cancelled; the
 * margins become the dialog window's x and y offsets in px.
 */
package com.gallavik.ad;

import com.gallavik.Config;

/**
 * A feed ad in a dialog.
 */
public class FeedDialogAdHelper {
    private static final AdSlot SLOT = new AdSlot("FeedDialog", () -> Config.AD_ID_FEED, 3, 300, 250, true);

    public static void loadAd() {
        SLOT.load();
    }

    public static void showAd(int gravity, int horizontalMargin, int verticalMargin) {
        SLOT.show(gravity, horizontalMargin, verticalMargin, null);
    }

    public static void hideAd() {
        SLOT.hide();
    }
}
