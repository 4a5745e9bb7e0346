/*
 * Reads the app's label and first install time from the package manager and names the Unity game
 * activity class.
 */
package com.gallavik.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static long getFirstInstallTime(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e("getFirstInstallTime error,e=" + e);
            // 0 stands for a failed lookup; read as a time it is the start of the epoch.
            return 0;
        }
    }

    /**
     * The Unity game activity, the only one that the feed ads are put on.
     */
    public static String getUnityActivityName() {
        return "com.unity3d.player.UnityPlayerActivity";
    }
}
