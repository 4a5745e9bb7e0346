package com.gallavik.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.gallavik.utils.LogUtils;

/**
 * A started service that the system restarts when it is killed, to keep the process alive.
 */
public class PermanentService extends Service {

    public static void startService(Context context) {
        context.startService(new Intent(context, PermanentService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtils.d("PermanentService started");
        // START_STICKY asks the system to recreate the service after the process is killed; the
        // intent passed then may be null.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Started only; binding gives no interface.
        return null;
    }
}
