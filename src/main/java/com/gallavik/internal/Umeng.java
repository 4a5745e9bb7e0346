/*
 * Starts the Umeng common SDK with the configured app key and channel, and copies fetched online
 * parameters into SPUtils, keeping only the names listed in its three constants and converting
 * each to the type its list stands for.
 */
package com.gallavik.internal;

import android.content.Context;

import com.gallavik.Config;
import com.gallavik.Constants;
import com.gallavik.XlabHelper;
import com.gallavik.utils.LogUtils;
import com.gallavik.utils.SPUtils;
import com.umeng.commonsdk.UMConfigure;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class Umeng {
    // Online parameters are stored under their own names, with the type that their readers use.
    private static final List<String> STRING_PARAMS = Arrays.asList("AdControl", Constants.SPOT_VALID, "shielded_area", "native_use_dialog", XlabHelper.ENTICE_CLICK_TIME);
    private static final List<String> INT_PARAMS = Arrays.asList(Constants.SPOT_VALID_CHANCE, "NTV_CD", "feed_refresh_square");
    private static final String BOOLEAN_PARAM = "SHOW_ANTI_ADDICTION_TIPS";

    public static void preInit(Context context) {
        UMConfigure.preInit(context, Config.UMENG_APP_KEY, Config.CHANNEL);
    }

    /**
     * Starts Umeng and fetches its online parameters. GamePlan waits for "isGetUmengSuccess",
     * written once the answer is stored.
     */
    public static void init(Context context) {
        UMConfigure.init(context, Config.UMENG_APP_KEY, Config.CHANNEL);
        UMConfigure.fetchOnlineParams(context, params -> {
            for (Map.Entry<String, String> param : params.entrySet()) {
                String name = param.getKey();
                String value = param.getValue().trim();
                // Blank values are skipped, so a value stored by an earlier fetch is kept.
                if (value.isEmpty()) {
                    continue;
                }
                LogUtils.d("Umeng online param " + name + "=" + value);
                try {
                    if (STRING_PARAMS.contains(name)) {
                        SPUtils.put(name, value);
                    } else if (INT_PARAMS.contains(name)) {
                        // A value such as "3.5" makes parseInt throw; the error is logged in every
                        // build, since show is true, and only that name is skipped.
                        SPUtils.put(name, Integer.parseInt(value));
                    } else if (BOOLEAN_PARAM.equals(name)) {
                        // parseBoolean gives true only for "true" in any letter case, so "1" or
                        // "yes" store false.
                        SPUtils.put(name, Boolean.parseBoolean(value));
                    }
                } catch (NumberFormatException e) {
                    LogUtils.e(true, "Umeng online param " + name + " error,e=" + e);
                }
            }
            // Written after the loop whether or not any name was stored, even for an empty map.
            SPUtils.put("isGetUmengSuccess", true);
        });
    }
}
