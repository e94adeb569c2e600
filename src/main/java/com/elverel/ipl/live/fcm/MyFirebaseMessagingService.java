/*
 * Handles incoming FCM messages in one of two ways. If the data payload flags
 * update_live_Streaming as true, it starts LiveStreamingActivity from the activity that the
 * application's getLiveStreaming returns. Otherwise, or if that path throws, it posts a status-bar
 * notification built from the message's notification body. Both paths read only the shared
 * application object and keep no state between messages.
 */
package com.elverel.ipl.live.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.elverel.ipl.live.R;
import com.elverel.ipl.live.application.MyApplication;
import com.elverel.ipl.live.base_classes.BaseActivity;
import com.elverel.ipl.live.screens.livestream.LiveStreamingActivity;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.i("fcm_notification", "received");
        MyApplication application = (MyApplication) getApplication();
        Map<String, String> data = remoteMessage.getData();
        try {
            // parseBoolean is true only for the text "true" in any letter case, so a missing key,
            // a null value or text such as "1" takes the notification branch.
            if (data.containsKey("update_live_Streaming") && Boolean.parseBoolean(data.get("update_live_Streaming"))) {
                BaseActivity context = application.getLiveStreaming();
                // When getLiveStreaming gives no activity, the flag is dropped silently and no
                // notification is posted either.
                if (context != null) {
                    Intent intent = new Intent(context, LiveStreamingActivity.class);
                    context.startActivity(intent);
                }
            } else
                showNotification(remoteMessage);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception in the relaunch path still falls back to a notification, so the user
            // still sees the message.
            showNotification(remoteMessage);
        }

    }

    private void showNotification(RemoteMessage remoteMessage) {
        try {
            // A data-only message has no notification part, so getBody on null throws; the catch
            // below swallows it and nothing is posted.
            RemoteMessage.Notification notification = remoteMessage.getNotification();
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(MyFirebaseMessagingService.this)
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setContentTitle(getString(R.string.app_name))
                            .setContentText(notification.getBody())
                            .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                            .setDefaults(Notification.DEFAULT_ALL)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                            .setSound(soundUri)
                            .setAutoCancel(true);
            // notify uses the fixed id R.string.app_name, so each new message replaces the
            // previous notification instead of stacking beside it.
            NotificationManager mNotificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Gives a notification on the status bar.
            mNotificationManager.notify(R.string.app_name, mBuilder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
