/*
 * This service is only ever started, never bound, since onBind returns null. onTaskRemoved runs
 * when the app's task is swiped away. stopService on a service that is not running does nothing,
 * so both render services are named without checking which one runs.
 */
package com.daltenix.ly.lyricalphotovideomakerwithmusic.service;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by MyApplication below API 26. When the user removes the app's task it cancels the
 * render notification (500) and stops both render services, then itself.
 */
public class YourService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(500);
        stopService(new Intent(getApplicationContext(), ImageCreatorService1.class));
        stopService(new Intent(getApplicationContext(), ImageCreatorService_RemoveWatermark.class));
        stopSelf();
    }
}
