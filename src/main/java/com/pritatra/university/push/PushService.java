package com.pritatra.university.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The app's own service for the Getui push SDK, handed to PushManager.initialize; the SDK runs its
 * work in this process. Messages and the client id arrive through GetuiPushReceiver.
 */
public class PushService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
