/*
 * Base class for the app's started services. Binding is refused, and a static helper builds the
 * silent, ongoing notification that a foreground service must show. On Android O and later, that
 * notification is attached to a notification channel that is created once and reused afterwards.
 */
package com.jalvivio.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.jalvivio.cz.kareshop.R;

abstract public class JalvivioService extends Service {

    public static Notification createForegroundNotification(Context context) {
        // The id stays empty below Android O, where NotificationCompat ignores the channel id.
        String id = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            id = createNotificationChannel(context, "channel_service");
        }
        return new NotificationCompat.Builder(context, id)
                .setOngoing(true)
                .setSmallIcon(R.drawable.icon_notification)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .build();

    }

    /**
     * Needs API 26 or higher because it uses NotificationChannel, so callers must guard it, as
     * createForegroundNotification does. If the channel already exists, it is returned without
     * being changed, so later calls do not recreate it.
     */
    static String createNotificationChannel(Context context, String channelId) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(NOTIFICATION_SERVICE);
        NotificationChannel notificationChannel = notificationManager.getNotificationChannel(channelId);
        if(notificationChannel!=null){
            return channelId;
        }
        // IMPORTANCE_NONE keeps this channel's notifications from being shown, which fits the
        // minimum-priority service notification.
        notificationChannel = new NotificationChannel(channelId,"Push notification",NotificationManager.IMPORTANCE_NONE);
        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(notificationChannel);
        return channelId;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start these services, not bind to them.
        return null;
    }
}
