/*
 * Posts a local notification for each Firebase Cloud Messaging message, with a fixed title and the
 * message's notification body. Tapping it opens HomeActivity. All messages use notification id 0,
 * so each one replaces the last.
 */
package com.apps.liveonlineradio;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.apps.liveonlineradio.activities.HomeActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class LiveOnlineRadioFirebaseMessageService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Intent intent = new Intent(this, HomeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_ONE_SHOT lets the tap PendingIntent fire only once.
        PendingIntent pendingIntent= PendingIntent.getActivity(this,0,intent, PendingIntent.FLAG_ONE_SHOT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle("Live Online Radio apps update information!!!");
        // a data-only message has no notification part, so no body
        builder.setContentText(remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : null);
        builder.setSmallIcon(R.drawable.icon_notification_2);
        builder.setContentIntent(pendingIntent);

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Reusing id 0 means only the latest message's notification is shown.
        manager.notify(0,builder.build());

    }
}
