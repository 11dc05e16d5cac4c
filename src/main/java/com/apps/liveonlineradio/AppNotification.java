/*
 * Process-wide singleton that stores the playback notification's builder and its Play, Pause and
 * Close PendingIntents, plus two methods that ask ForegroundService to redraw the notification by
 * starting it with an action string. The stored objects are only held here. Every field is null
 * until its setter runs, and nothing in this class builds or posts the notification itself.
 */
package com.apps.liveonlineradio;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

/**
 *  Holds the playback notification's builder and its Play, Pause and Close
 *  PendingIntents, filled by {@link ForegroundService}.
 */
public class AppNotification {

    private static AppNotification instance;

    private NotificationCompat.Builder builder;
    private PendingIntent buttonPlayPendingIndent;
    private PendingIntent buttonPausePendingIndent;
    private PendingIntent buttonClosePendingIndent;

    private AppNotification() {
    }

    /**
     * Synchronized so that two threads asking for the first time at once cannot each create an
     * instance; every later call returns the same object.
     */
    public static synchronized AppNotification getInstance() {
        if (instance == null) {
            instance = new AppNotification();
        }
        return instance;
    }

    public NotificationCompat.Builder getBuilder() {
        return builder;
    }

    public void setBuilder(NotificationCompat.Builder builder) {
        this.builder = builder;
    }

    public PendingIntent getButtonPlayPendingIndent() {
        return buttonPlayPendingIndent;
    }

    public void setButtonPlayPendingIndent(PendingIntent buttonPlayPendingIndent) {
        this.buttonPlayPendingIndent = buttonPlayPendingIndent;
    }

    public PendingIntent getButtonPausePendingIndent() {
        return buttonPausePendingIndent;
    }

    public void setButtonPausePendingIndent(PendingIntent buttonPausePendingIndent) {
        this.buttonPausePendingIndent = buttonPausePendingIndent;
    }

    public void setButtonClosePendingIndent(PendingIntent buttonClosePendingIndent) {
        this.buttonClosePendingIndent = buttonClosePendingIndent;
    }

    // Shows the Pause action in the notification after the mini player's play click
    public void UpdateNotificationForPlayClick(Activity activity) {
        // When the service is already running, startService hands this intent to that same
        // instance again instead of creating a second one.
        Intent intent = new Intent(activity, ForegroundService.class);
        intent.setAction("com.apps.liveonlineradio.action.playforeground");
        activity.startService(intent);
    }

    // Shows the Play action in the notification after the mini player's pause click
    public void UpdateNotificationForPauseClick(Activity activity) {
        Intent intent = new Intent(activity, ForegroundService.class);
        intent.setAction("com.apps.liveonlineradio.action.pauseforeground");
        activity.startService(intent);
    }
}
