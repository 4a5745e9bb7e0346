package com.gallavik.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.gallavik.Xlab;

/**
 * The forms with a boolean log when it is true; the plain forms only when the app is debuggable.
 */
public class LogUtils {
    /**
     * All output goes under one tag, which the tests filter on.
     */
    private static final String TAG = "Xlab";

    public static void d(String msg) {
        d(isDebuggable(), msg);
    }

    public static void d(boolean show, String msg) {
        if (show) Log.d(TAG, msg);
    }

    public static void e(String msg) {
        e(isDebuggable(), msg);
    }

    public static void e(boolean show, String msg) {
        if (show) Log.e(TAG, msg);
    }

    /**
     * Checked on every call. While Xlab has no context, the plain forms log nothing.
     */
    private static boolean isDebuggable() {
        Context context = Xlab.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
