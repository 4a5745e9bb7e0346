package com.lambda.event;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the statistics SDK, whose tracking server can't be had here. An event is logged
 * with the channel and the OAID it was given, as it would be sent; before init it is dropped.
 */
public class StatisticSDK {
    private static final String TAG = "StatisticSDK";
    private static Param param;
    private static String oaid = "";

    public static void init(Context context, Param param) {
        StatisticSDK.param = param;
        Log.i(TAG, "init channel=" + param.channel + " url=" + param.baseUrl);
    }

    public static void setOaid(String oaid) {
        StatisticSDK.oaid = oaid;
    }

    public static void onEvent(String event) {
        if (param == null) {
            Log.w(TAG, "not initialised, event not sent: " + event);
            return;
        }
        Log.i(TAG, "event=" + event + " channel=" + param.channel + " oaid=" + oaid + " user=" + param.userInfo.userId + " paid=" + param.userInfo.paid);
    }
}
