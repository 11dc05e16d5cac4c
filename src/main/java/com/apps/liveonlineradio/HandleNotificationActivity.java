package com.apps.liveonlineradio;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 *  Stops the player, cancels its notification and tells the player receiver to stop.
 */
public class HandleNotificationActivity extends BroadcastReceiver{
    @Override
    public void onReceive(Context contxt, Intent intent) {
        //create instance of NotificationManager
       NotificationManager manager = (NotificationManager) contxt.getSystemService(Context.NOTIFICATION_SERVICE);
        contxt.stopService(new Intent(contxt, VitamioPlayer.class));
        // Cancels id 1 only; the playback notification from ForegroundService uses id 101.
        manager.cancel(1);
        // Receivers listening for "mediaPlayerRcver" get some_msg set to stop.
        contxt.sendBroadcast(new Intent("mediaPlayerRcver").putExtra("some_msg", "stop"));
    }
}
