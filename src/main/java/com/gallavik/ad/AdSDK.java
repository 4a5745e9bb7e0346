/*
 * Starts the ad network with the application context, not the caller's, and Config.AD_APP_ID.
 */
package com.gallavik.ad;

import android.content.Context;

import com.adnet.AdNetwork;
import com.gallavik.Config;

public class AdSDK {

    public static void init(Context context) {
        AdNetwork.init(context.getApplicationContext(), Config.AD_APP_ID);
    }
}
