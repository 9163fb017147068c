/*
 * Builds the ongoing "app running" notification that opens DS_StartActivity when tapped and posts
 * it under a fixed id. It also keeps the builder and manager in static fields, so a service can
 * pass builder.build() to startForeground. setNotification must run before builder is read, since
 * builder stays null until then.
 */
package com.garvolor.edgemask;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

public class DS_AW_Utill {

    /**
     * Null until setNotification runs; each call replaces it with a new builder.
     */
    public static NotificationCompat.Builder builder = null;
    public static String NOTIFICATION_CHANNEL_ID = "Noti_Overlay";
    public static String NOTIFICATION_CHANNEL_NAME = "Overlay";
    public static int NOTIFICATION_ID = 1233;
    public static NotificationChannel mChannel;
    public static NotificationManager mNotificationManager = null;
    public static void setNotification(Context ctx) {
        mNotificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O; older releases take the id in the
        // builder but have no channel to create.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, NOTIFICATION_CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            mNotificationManager.createNotificationChannel(mChannel);
            builder = new NotificationCompat.Builder(ctx, mChannel.getId());
        } else {
            builder = new NotificationCompat.Builder(ctx, NOTIFICATION_CHANNEL_ID);
        }
        Intent notificationIntent = new Intent(ctx, DS_StartActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(ctx, 0, notificationIntent, 0);
        builder.setContentIntent(pendingIntent);
        // Ongoing, so the user cannot swipe the notification away.
        builder.setOngoing(true);
        builder.setSmallIcon(R.drawable.ic_launcher);
        builder.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcher));
        builder.setContentTitle(ctx.getResources().getString(R.string.app_name));
        builder.setContentText("app running");
        // Posting again under the same id replaces the earlier notification instead of adding a
        // second one.
        mNotificationManager.notify(NOTIFICATION_ID, builder.build());
    }
}
