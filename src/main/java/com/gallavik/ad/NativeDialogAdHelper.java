package com.gallavik.ad;

import com.gallavik.Config;

/**
 * A native ad in a dialog, which the ad's close button ends.
 */
public class NativeDialogAdHelper {
    /**
     * The dialog cannot be cancelled and there is no hideAd, so only the ad's close or an error
     * removes it.
     */
    private static final AdSlot SLOT = new AdSlot("NativeDialog", () -> Config.AD_ID_NATIVE, 0, 300, 250, true);

    public static void loadAd() {
        SLOT.load();
    }

    public static void showAd(int gravity, int horizontalMargin, int verticalMargin) {
        SLOT.show(gravity, horizontalMargin, verticalMargin, null);
    }
}
