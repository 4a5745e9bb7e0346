package com.gallavik.ad;

import com.gallavik.utils.LogUtils;
import com.gallavik.utils.ReadParaUtils;

public class AdConstants {

    /**
     * The local cooldown of the feed ad's spot shows, "NTV_CD" in seconds, 0 when absent.
     */
    public static int getLocalNtvInterval() {
        String value = ReadParaUtils.getAssetsPara("redteacat.txt", "NTV_CD");
        // Checked before parsing, since "_default_" would not parse.
        if (value.equals("_default_")) {
            return 0;
        }
        try {
            // Negative values pass through unchanged: "-5" gives -5.
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            LogUtils.e("getLocalNtvInterval error,e=" + e);
            return 0;
        }
    }
}
