/*
 * Receives Firebase Cloud Messaging pushes and turns them into a tappable notification that opens
 * VideoCallActivity. The data payload's roomname, sid and room_token values are stored in instance
 * fields first. Then, if the message also carries a notification part, those fields go into the
 * intent extras along with callFrom "user". A message without a data payload leaves the fields as
 * they were, so its notification carries earlier values, or nulls on a fresh instance.
 */
package com.app.fmrwellness.FCM;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.app.fmrwellness.R;
import com.app.fmrwellness.VideoCalling.VideoCallActivity;
import com.google.firebase.messaging.FirebaseMessagingService;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.RemoteMessage;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    /**
     * Hold the most recent data payload's values and feed the video-call intent built further
     * down.
     */
    public String roomName, sessionId, roomToken;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // If the application is in the foreground handle both data and notification messages here.
            if (remoteMessage.getData().size() > 0) {
            roomName = remoteMessage.getData().get("roomname");

             sessionId = remoteMessage.getData().get("sid");

             roomToken = remoteMessage.getData().get("room_token");

        }

        // A notification is posted only when getNotification() returns non-null; data-only messages just update
        // the fields.
        if (remoteMessage.getNotification() != null) {

            Intent intent = new Intent(MyFirebaseMessagingService.this
                    , VideoCallActivity.class);
            intent.putExtra("roomid", sessionId);
            intent.putExtra("accesstoken",roomToken);
            intent.putExtra("unique_name",roomName);
            intent.putExtra("callFrom","user");
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 0 with FLAG_UPDATE_CURRENT means a newer push rewrites the extras of
            // the same pending intent; FLAG_ONE_SHOT lets it be used only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, 0
                    , intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

            String channelId = getString(R.string.default_notification_channel_id);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channelId);
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            notificationBuilder.setContentTitle(remoteMessage.getNotification().getTitle());
            notificationBuilder.setAutoCancel(true);
            notificationBuilder.setContentIntent(pendingIntent);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from Android O on; creating one again with the same
            // id does not add a second channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(channelId, "Default channel"
                        , NotificationManager.IMPORTANCE_DEFAULT);
                manager.createNotificationChannel(channel);
            }

            // A fixed id means each new notification replaces the one before instead of stacking.
            int notificationId = 0 /* ID of notification */;

            manager.notify(notificationId, notificationBuilder.build());

        }
    }

}
