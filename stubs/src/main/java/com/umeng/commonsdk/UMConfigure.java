package com.umeng.commonsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Umeng SDK, whose servers can't be had here. Its online parameters come from a
 * console, filled by setOnlineParam (empty by default), and the fetch answers on the main thread
 * after a short delay, like a round trip to the server.
 */
public class UMConfigure {
    private static final String TAG = "UMConfigure";
    private static final long ROUND_TRIP_MS = 300;
    private static final Map<String, String> CONSOLE = new HashMap<>();

    public interface OnlineParamsListener {
        void onReceived(Map<String, String> params);
    }

    /**
     * The console: sets an online parameter; null removes it.
     */
    public static void setOnlineParam(String name, String value) {
        if (value == null) {
            CONSOLE.remove(name);
        } else {
            CONSOLE.put(name, value);
        }
    }

    public static void preInit(Context context, String appKey, String channel) {
        Log.i(TAG, "preInit appKey=" + appKey + " channel=" + channel);
    }

    public static void init(Context context, String appKey, String channel) {
        Log.i(TAG, "init appKey=" + appKey + " channel=" + channel);
    }

    public static void fetchOnlineParams(Context context, OnlineParamsListener listener) {
        Map<String, String> params = new HashMap<>(CONSOLE);
        new Handler(Looper.getMainLooper()).postDelayed(() -> listener.onReceived(params), ROUND_TRIP_MS);
    }
}
