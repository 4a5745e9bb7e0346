/*
 * Checks the app's own manifest for the fine location permission, forwards the register, next day
 * stay and purchase events to StatisticSDK by fixed names, and builds the exit confirmation dialog
 * on the given activity.
 */
package com.gallavik.promo;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.gallavik.Xlab;
import com.gallavik.utils.LogUtils;
import com.lambda.event.StatisticSDK;

/**
 * Promotion events, sent through the statistics SDK, and the exit dialog.
 */
public class PromoSDK {

    /**
     * True when the app's manifest does not ask for the fine location permission.
     */
    public static boolean doNotRequestLocationPermission() {
        Context context = Xlab.getContext();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest asks for none, which counts as not
            // requesting.
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permission)) {
                        return false;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // A failed lookup of the app's own package falls through to true.
            LogUtils.e("doNotRequestLocationPermission error,e=" + e);
        }
        return true;
    }

    public static void onEventRegister() {
        StatisticSDK.onEvent("register");
    }

    public static void onNextDayStay() {
        StatisticSDK.onEvent("next_day_stay");
    }

    public static void onEventPurchase() {
        StatisticSDK.onEvent("purchase");
    }

    /**
     * Asks before leaving; confirmed, the activity is finished.
     */
    public static void appExit(Activity activity) {
        // The activity must still be able to show a window; the negative button has no listener,
        // so a tap only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", (dialog, which) -> activity.finish())
                .setNegativeButton("取消", null)
                .show();
    }
}
