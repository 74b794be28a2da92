package com.bralator.audiservice.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.bralator.audiservice.R;
import com.pushwoosh.notification.AbsNotificationFactory;

/**
 * Builds the notification of a push: its title (the app name when it has none) with the app icon. Tapping it sends the push's
 * extras to PushWooshReceiver, which opens MainActivity.
 */
public class AudiPushfactory extends AbsNotificationFactory {

    @Override
    public Notification onGenerateNotification(Bundle pushExtras, int id) {
        Context context = getContext();
        String title = pushExtras.getString("title");
        Intent intent = new Intent(context, PushWooshReceiver.class);
        intent.putExtras(pushExtras);
        // The notification id as request code keeps one PendingIntent, with its own extras, per push.
        PendingIntent contentIntent = PendingIntent.getBroadcast(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title != null ? title : context.getString(R.string.app_name))
                .setAutoCancel(true)
                .setContentIntent(contentIntent)
                .build();
    }
}
