/*
 * Turns each incoming push message into a system notification. onMessageReceived passes the
 * message's data map, converted with toString, to generateNormalNotification. That method creates
 * one manager and one builder on first use and reuses them, ensures the channel exists on Android
 * 8 and later, and posts the notification. Tapping the notification opens SplashScreenActivity.
 * Failures are logged and the message is dropped.
 */
package com.bramevia.calendarphotoframes2020.calendar.photo.frames.Editor.maker;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;
    /**
     * Fixed id: each new notification replaces the one already shown instead of stacking.
     */
    int notificationId = 1;
    /**
     * Serves as the channel id, its user-visible name and its description.
     */
    String channelId = "Calendar Photo Frames";

    private void generateNormalNotification(Context mContext, String messageBody) {
        Notification notification;
        int importance;
        try {
            if (notificationManager == null) {
                notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            if (notificationBuilder == null) {
                // The builder persists across messages, so settings from an earlier call stay
                // unless overwritten; every call here sets the same fields again.
                notificationBuilder = new NotificationCompat.Builder(mContext, channelId);
            }
            Bitmap bmp = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.app_icon);
            NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle().bigPicture(bmp);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                importance = NotificationManager.IMPORTANCE_MAX;
                // Creating a channel again with an existing id does not change its importance,
                // lights or vibration; only the name and description can be updated.
                NotificationChannel notificationChannel = new NotificationChannel(channelId, channelId, importance);
                notificationChannel.setDescription(channelId);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);
                // Pattern in milliseconds: wait 0, vibrate 1000, pause 500, vibrate 1000.
                notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                notificationChannel.enableVibration(true);
                notificationManager.createNotificationChannel(notificationChannel);
            }
            notificationBuilder.setLargeIcon(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.app_icon));
            notificationBuilder.setSmallIcon(R.mipmap.app_icon);
            notificationBuilder.setContentTitle(getString(R.string.app_name));
            notificationBuilder.setStyle(bigPicStyle);
            notificationBuilder.setContentText(messageBody);
			notificationBuilder.setAutoCancel(true);
			Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            notificationBuilder.setSound(defaultSoundUri);
            Intent resultIntent = new Intent(getApplicationContext(), SplashScreenActivity.class);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // NEW_TASK is required to start an activity from a non-activity context such as this
            // service.
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Request code notificationId with FLAG_UPDATE_CURRENT reuses one PendingIntent and
            // refreshes it each time.
            PendingIntent pendingIntent = PendingIntent.getActivity(mContext, notificationId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            notificationBuilder.setContentIntent(pendingIntent);
			notification = notificationBuilder.build();
            notificationManager.notify(notificationId, notification);
        } catch (Exception e) {
			e.printStackTrace();
        }
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        try {
            // The text is the map's toString form: a data entry msg=Hi gives "{msg=Hi}", and an
            // empty data map gives "{}".
            generateNormalNotification(this, remoteMessage.getData().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
