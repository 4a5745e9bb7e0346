/*
 * Checks a set of permissions against the given context, stopping at the first one not granted.
 */
package com.gallavik.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionUtils {

    /**
     * True when every listed permission is granted.
     */
    public static boolean granted(Context context, String[] permissions) {
        // An empty array returns true.
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
