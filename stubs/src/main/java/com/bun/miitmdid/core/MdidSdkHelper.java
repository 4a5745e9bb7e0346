package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * Stand-in for the device-identifier (OAID) service, which needs the phone maker's identifier
 * service. The OAID is computed from this device's Android id and build, so it is stable for
 * the device and differs between devices.
 */
public class MdidSdkHelper {
    public static final int INIT_OK = 0;

    public interface IdSupplier {
        String getOAID();
    }

    public interface IIdentifierListener {
        void onSupport(boolean support, IdSupplier idSupplier);
    }

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = androidId + "|" + Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.FINGERPRINT;
        String oaid = UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)).toString();
        listener.onSupport(true, () -> oaid);
        return INIT_OK;
    }
}
