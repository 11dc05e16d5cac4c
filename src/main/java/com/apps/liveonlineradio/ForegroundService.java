/*
 * Keeps the radio's playback notification posted under id 101 and switches it between playing and
 * paused states. onStartCommand branches on the intent action. The start action saves the selected
 * station, builds the notification with a tap intent to MainActivity and Pause and Close actions,
 * stores the builder and the button PendingIntents in the AppNotification singleton, posts it in
 * the foreground, then adds the station image once Picasso delivers it. The play and pause
 * actions, and the nested button receivers, replace the first action through reflection and post
 * again under the same id. The static builder and mNotificationManager are shared with those
 * receivers, so they depend on a start action having run earlier in the same process.
 */
package com.apps.liveonlineradio;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.apps.liveonlineradio.activities.MainActivity;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Random;

/**
 *  Foreground service that keeps the playback notification and handles its
 *  play, pause and close controls.
 */
public class ForegroundService extends Service {
    private static final String LOG_TAG = "ForegroundService";


    /**
     * Replaced by each start action and read by the nested static receivers. It stays null until a
     * start action runs, which the receivers check before touching it.
     */
    private static NotificationCompat.Builder builder;
    private static Notification mNotification;
    /**
     * Assigned only in the start branch. The play and pause branches and the receivers call notify
     * on it, so they rely on a start action having run first in this process.
     */
    private static NotificationManager mNotificationManager;


    PendingIntent buttonPlayPendingIntent;
    Intent buttonPlayIntent;
    // Picasso holds its Target weakly: kept here until the station image has loaded
    private Target imageTarget;

    @Override
    public void onCreate() {
        super.onCreate();

        // On API 26 and up the channel is created, then a minimal-priority, secret-visibility
        // notification is posted through startForeground and removed at once with
        // stopForeground(true). The notification users see is posted later by the start action,
        // under the same id 101.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = getString(R.string.channel_name); // The user-visible name of the channel.
            String description = getString(R.string.channel_description); // The user-visible description of the channel.
            int importance = NotificationManager.IMPORTANCE_LOW;
            // The channel id is the channel's display name string. Every builder here passes
            // getString(R.string.channel_name) as its channel id, so the two must stay the same
            // string.
            NotificationChannel mChannel = new NotificationChannel(name.toString(), name, importance);
            // Configure the notification channel.
            mChannel.setDescription(description);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(mChannel);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, getString(R.string.channel_name));
            builder.setSmallIcon(R.drawable.icon_notification_2);

            RemoteViews rv = new RemoteViews(getPackageName(), R.layout.fake_notification);

            builder.setContent(rv).setPriority(Notification.PRIORITY_MIN)
                    .setVisibility(Notification.VISIBILITY_SECRET);
            // Id 101 matches the playback notification, so later startForeground and notify calls
            // with 101 replace this one.
            startForeground(101, builder.build());
            stopForeground(true);

        }
    }
    /**
     * Method {@link CreateNotificationChanner} creates the notification channel
     * used for the playback notification on API 26 and up.
     *
     * */
    @TargetApi(Build.VERSION_CODES.O)
    private void CreateNotificationChanner() {

        // Reads mNotificationManager, so it may only be called after the start branch has assigned
        // that field. Creating a channel again with an id that already exists does not add a
        // second channel.
        CharSequence name = getString(R.string.channel_name); // The user-visible name of the channel.
        String description = getString(R.string.channel_description); // The user-visible description of the channel.
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel mChannel = new NotificationChannel(name.toString(), name, importance);
        // Configure the notification channel.
        mChannel.setDescription(description);
        mNotificationManager.createNotificationChannel(mChannel);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.e("OnEvent..>>","OnStartCommand...>>>>>");
        // Any exception is logged and stops the service. That includes a null intent or a null
        // action, which throws at getAction().equals. A START_STICKY restart delivers a null
        // intent, so it ends here too.
        try {
            if (intent.getAction().equals("com.apps.liveonlineradio.action.startforeground")) {

                mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    CreateNotificationChanner();
                }
                // Any of these extras may be null. They pass unchanged into the tap intent and
                // shared preferences.
                final String radioName = intent.getStringExtra("radioName");
                final String catName = intent.getStringExtra("Category_Name");
                final String stationLink = intent.getStringExtra("stationLink");
                final String rid = intent.getStringExtra("rid");
                final String catId = intent.getStringExtra("catId");
                final String imageURl = intent.getStringExtra("radioImage");

                // The tap intent carries the same six extras, so opening the notification brings
                // MainActivity back with the current station.
                Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
                notificationIntent.putExtra("radioName", radioName);
                notificationIntent.putExtra("Category_Name", catName);
                notificationIntent.putExtra("stationLink", stationLink);
                notificationIntent.putExtra("rid", rid);
                notificationIntent.putExtra("catId", catId);
                notificationIntent.putExtra("radioImage", imageURl);
                SharedPreferenceManager manager = new SharedPreferenceManager(getApplicationContext());
                manager.SaveSelectedRadioDataInSharedPreference(stationLink, rid, catId, catName, radioName);

                // A random request code makes each tap PendingIntent distinct, so a later start
                // action does not overwrite an earlier one's extras through FLAG_UPDATE_CURRENT.
                PendingIntent pendingIntent = PendingIntent.getActivity(this, new Random().nextInt(), notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                final AppNotification appNotification = AppNotification.getInstance();

                // Each of the three broadcasts targets a different receiver class, so the
                // PendingIntents stay distinct even though they share request code 0.
                Intent buttonPlayIntent = new Intent(this, NotificationPlayButtonHandler.class);
                buttonPlayIntent.putExtra("action", "togglePause");
                PendingIntent buttonPlayPendingIntent = PendingIntent.getBroadcast(this, 0, buttonPlayIntent, 0);
                // The Play PendingIntent is not added as an action here. It is only stored so the
                // pause paths can later swap it into slot 0.
                appNotification.setButtonPlayPendingIndent(buttonPlayPendingIntent);

                Intent buttonPauseIntent = new Intent(this, NotificationPauseButtonHandler.class);
                buttonPauseIntent.putExtra("action", "pause");
                PendingIntent buttonPausePendingIntent = PendingIntent.getBroadcast(this, 0, buttonPauseIntent, 0);
                appNotification.setButtonPausePendingIndent(buttonPausePendingIntent);

                Intent buttonCloseIntent = new Intent(this, NotificationCloseButtonHandler.class);
                buttonCloseIntent.putExtra("action", "close");
                PendingIntent buttonClosePendingIntent = PendingIntent.getBroadcast(this, 0, buttonCloseIntent, 0);
                appNotification.setButtonClosePendingIndent(buttonClosePendingIntent);

                // Replaces the shared static builder. The receivers and the play and pause
                // branches all edit this one object afterwards.
                builder = new NotificationCompat.Builder(this, getString(R.string.channel_name));
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    builder.setSmallIcon(R.drawable.ic_launcher);
                } else {
                    builder.setSmallIcon(R.drawable.icon_notification_2);
                }
                builder.setContentIntent(pendingIntent);
                builder.setContentTitle(radioName);
                builder.setOngoing(true);
                // Action order matters: index 0 is the play/pause toggle that the other paths
                // replace, and index 1 is Close. setShowActionsInCompactView(0, 1) shows both in
                // the collapsed media view.
                builder.setPriority(4).addAction(R.drawable.ic_action_pause, "Pause", buttonPausePendingIntent)
                        .addAction(R.drawable.ic_action_cancel, "Close", buttonClosePendingIntent)
                        .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                                .setShowActionsInCompactView(0, 1));
                builder.setContentText(catName);
                appNotification.setBuilder(builder);
                // Posts the notification and puts the service in the foreground before the image
                // arrives, so the notification appears without waiting for the network.
                startForeground(101, builder.build());

                // The image loads asynchronously. Assigning the Target to the field keeps it
                // reachable until Picasso calls back.
                Picasso.get().load(imageURl).into(imageTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                        // The bitmap is scaled to 128×128 without filtering, and the aspect ratio
                        // is not preserved.
                        Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, 128, 128, false);

                        // The same builder is reused, so the current action state, Play or Pause,
                        // carries into the re-posted notification under id 101.
                        builder.setLargeIcon(resizedBitmap);
                        mNotification = builder.build();
                        appNotification.setBuilder(builder);
                        startForeground(101, builder.build());
                    }

                    // On a failed load the notification stays as posted, with no large icon.
                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
            }

            else if (intent.getAction().equals("com.apps.liveonlineradio.action.playforeground")) {
                // Play branch: slot 0 of NotificationCompat.Builder's private mActions list is
                // replaced with a Pause action using the stored pause PendingIntent, and the Close
                // action in slot 1 is kept. If start never ran, builderNew is null and the outer
                // catch stops the service.
                final AppNotification appNotification = AppNotification.getInstance();
                final NotificationCompat.Builder builderNew = appNotification.getBuilder();
                try {
                    Field field = builderNew.getClass().getDeclaredField("mActions");

                    field.setAccessible(true);

                    @SuppressWarnings("unchecked")
                    ArrayList<NotificationCompat.Action> actions = (ArrayList<NotificationCompat.Action>) field.get(builderNew);

                    // The list is edited in place, so the builder already sees the change when
                    // build() runs. If reflection fails, the exception is printed and the
                    // notification is posted again unchanged.
                    if (actions != null) {
                        // Swap the first action to "Pause".
                        NotificationCompat.Action newAction = new NotificationCompat.Action(R.drawable.ic_action_pause, "Pause", appNotification.getButtonPausePendingIndent());
                        actions.set(0, newAction);

                        field.set(builderNew, actions);
                    }
                } catch (NoSuchFieldException e) {

                    e.printStackTrace();

                } catch (IllegalAccessException e) {

                    e.printStackTrace();
                }

                Notification mNotification = builderNew.build();
                // Plain assignment replaces any flags the builder set with FLAG_ONGOING_EVENT
                // alone.
                mNotification.flags = Notification.FLAG_ONGOING_EVENT;

                // notify with id 101 updates the foreground notification in place without calling
                // startForeground again.
                mNotificationManager.notify(
                        101,
                        mNotification);
            }

            else if (intent.getAction().equals("com.apps.liveonlineradio.action.pauseforeground")) {
                // Pause branch: the same reflective swap as the play branch, but slot 0 becomes a
                // Play action that fires the stored play PendingIntent.
                final AppNotification appNotification = AppNotification.getInstance();
                final NotificationCompat.Builder builderNew = appNotification.getBuilder();
                try {
                    Field field = builderNew.getClass().getDeclaredField("mActions");

                    field.setAccessible(true);

                    @SuppressWarnings("unchecked")
                    ArrayList<NotificationCompat.Action> actions = (ArrayList<NotificationCompat.Action>) field.get(builderNew);

                    if (actions != null) {
                        // Swap the first action to "Play".
                        NotificationCompat.Action newAction = new NotificationCompat.Action(R.drawable.ic_action_play, "Play", appNotification.getButtonPlayPendingIndent());
                        actions.set(0, newAction);

                        field.set(builderNew, actions);
                    }
                } catch (NoSuchFieldException e) {

                    e.printStackTrace();

                } catch (IllegalAccessException e) {

                    e.printStackTrace();
                }

                Notification mNotification = builderNew.build();
                mNotification.flags = Notification.FLAG_ONGOING_EVENT;

                mNotificationManager.notify(
                        101,
                        mNotification);
            }

            else if (intent.getAction().equals("com.apps.liveonlineradio.action.stopforeground")) {
                // waitALittle blocks for 100 ms. stopForeground(true) then removes notification
                // 101, and stopSelf ends the service.
                Log.i(LOG_TAG, "Received Stop Foreground Intent");
                waitALittle();
                stopForeground(true);
                stopSelf();
            }
        }catch (Exception ex){
            Log.e(LOG_TAG, "Could not handle " + intent, ex);
            stopSelf();
        }
        // START_STICKY asks the system to restart the service after it is killed. Such a restart
        // passes a null intent, which lands in the catch above.
        return START_STICKY;
    }

    // Short pause before stopping the foreground service.
    private void waitALittle() {
        try {
            // Sleeps on the calling thread, which is the main thread when called from
            // onStartCommand. An interrupt is only printed, and stopping continues.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(LOG_TAG, "In onDestroy");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Used only in case of bound services.
        return null;
    }

    /**
     * Broadcast Receiver Class for Receiving Notification Button Play key Onclick
     * response.
     */
    public static class NotificationPlayButtonHandler extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Nothing happens while VitamioPlayer runs, and only a toast appears while the
            // recorder player runs. Otherwise playback is requested: by broadcast when
            // MainActivity is alive, or by starting VitamioPlayer directly. Slot 0 then becomes
            // Pause.
            if (VitamioPlayer.isServiceRunning) {

            } else if (VitamioRecorderPlayer.isServiceRunning) {
                Toast.makeText(context, "Please stop record player first!", Toast.LENGTH_LONG).show();
            } else {
                if (MainActivity.activityAlive) {
                    context.sendBroadcast(new Intent("playLiveOnlineRadio"));
                    // The playback broadcast has already been sent, so returning here skips only
                    // the notification update.
                    if (builder == null) return; // no notification in this process yet

                    final AppNotification appNotification = AppNotification.getInstance();
                    try {
                        Field field = builder.getClass().getDeclaredField("mActions");

                        field.setAccessible(true);

                        @SuppressWarnings("unchecked")
                        ArrayList<NotificationCompat.Action> actions = (ArrayList<NotificationCompat.Action>) field.get(builder);

                        if (actions != null) {
                            // Swap the first action to "Pause".
                            NotificationCompat.Action newAction = new NotificationCompat.Action(R.drawable.ic_action_pause, "Pause", appNotification.getButtonPausePendingIndent());
                            actions.set(0, newAction);

                            field.set(builder, actions);
                        }
                    } catch (NoSuchFieldException e) {

                        e.printStackTrace();

                    } catch (IllegalAccessException e) {

                        e.printStackTrace();
                    }

                    // AppNotification's builder is the same object as the static builder, since
                    // the start action stores both together, so this build includes the swap made
                    // above.
                    Notification mNotification = appNotification.getBuilder().build();
                    mNotificationManager.notify(
                            101,
                            mNotification);
                } else {
                    // With no activity to handle the broadcast, the player service starts
                    // directly, and the flag and status broadcast keep any later UI in step.
                    context.startService(new Intent(context, VitamioPlayer.class));
                    MainActivity.isRadioPlaying = true;
                    context.sendBroadcast(new Intent("LiveOnlineRadioStatus"));
                    if (builder == null) return; // no notification in this process yet
                    final AppNotification appNotification = AppNotification.getInstance();
                    try {
                        Field field = builder.getClass().getDeclaredField("mActions");

                        field.setAccessible(true);

                        @SuppressWarnings("unchecked")
                        ArrayList<NotificationCompat.Action> actions = (ArrayList<NotificationCompat.Action>) field.get(builder);

                        if (actions != null) {
                            // Swap the first action to "Pause".
                            NotificationCompat.Action newAction = new NotificationCompat.Action(R.drawable.ic_action_pause, "Pause", appNotification.getButtonPausePendingIndent());
                            actions.set(0, newAction);

                            field.set(builder, actions);
                        }
                    } catch (NoSuchFieldException e) {

                        e.printStackTrace();

                    } catch (IllegalAccessException e) {

                        e.printStackTrace();
                    }

                    Notification mNotification = appNotification.getBuilder().build();
                    mNotificationManager.notify(
                            101,
                            mNotification);
                }
            }
        }
    }

    /**
     * Broadcast Receiver Class for Receiving Notification Button Pause key Onclick
     * response.
     */
    public static class NotificationPauseButtonHandler extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Mirrors the play handler. A live MainActivity pauses through a broadcast; otherwise
            // the flag is cleared and VitamioPlayer is stopped directly. In both cases slot 0
            // becomes Play.
            if (MainActivity.activityAlive) {
                context.sendBroadcast(new Intent("pauseLiveOnlineRadio"));
                if (builder == null) return; // no notification in this process yet
                final AppNotification appNotification = AppNotification.getInstance();
                try {
                    Field field = builder.getClass().getDeclaredField("mActions");

                    field.setAccessible(true);

                    @SuppressWarnings("unchecked")
                    ArrayList<NotificationCompat.Action> actions = (ArrayList<NotificationCompat.Action>) field.get(builder);

                    if (actions != null) {
                        // Swap the first action to "Play".
                        NotificationCompat.Action newAction = new NotificationCompat.Action(R.drawable.ic_action_play, "Play", appNotification.getButtonPlayPendingIndent());
                        actions.set(0, newAction);
                        field.set(builder, actions);
                    }
                } catch (NoSuchFieldException e) {

                    e.printStackTrace();

                } catch (IllegalAccessException e) {

                    e.printStackTrace();
                }

                Notification mNotification = builder.build();
                mNotificationManager.notify(
                        101,
                        mNotification);
            } else {
                // The flag is cleared before the service stops and before the status broadcast
                // goes out.
                MainActivity.isRadioPlaying = false;
                context.stopService(new Intent(context, VitamioPlayer.class));
                context.sendBroadcast(new Intent("LiveOnlineRadioPauseStatus"));
                if (builder == null) return; // no notification in this process yet
                final AppNotification appNotification = AppNotification.getInstance();
                try {
                    Field field = builder.getClass().getDeclaredField("mActions");

                    field.setAccessible(true);

                    @SuppressWarnings("unchecked")
                    ArrayList<NotificationCompat.Action> actions = (ArrayList<NotificationCompat.Action>) field.get(builder);

                    if (actions != null) {
                        // Swap the first action to "Play".
                        NotificationCompat.Action newAction = new NotificationCompat.Action(R.drawable.ic_action_play, "Play", appNotification.getButtonPlayPendingIndent());
                        actions.set(0, newAction);
                        field.set(builder, actions);
                    }
                } catch (NoSuchFieldException e) {

                    e.printStackTrace();

                } catch (IllegalAccessException e) {

                    e.printStackTrace();
                }

                Notification mNotification = appNotification.getBuilder().build();
                mNotificationManager.notify(
                        101,
                        mNotification);
            }
        }
    }

    /**
     * Broadcast Receiver Class for Receiving Notification Button Close key Onclick
     * response.
     */
    public static class NotificationCloseButtonHandler extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A live MainActivity handles the stop itself. Otherwise the player is stopped and
            // this service is sent its stop action, which removes notification 101 and ends the
            // service.
            if (MainActivity.activityAlive) {
                context.sendBroadcast(new Intent("stopLiveOnlineRadio"));
            } else {
                context.stopService(new Intent(context, VitamioPlayer.class));
                Intent iStop = new Intent(context, ForegroundService.class);
                iStop.setAction("com.apps.liveonlineradio.action.stopforeground");
                context.startService(iStop);
                context.sendBroadcast(new Intent("LiveOnlineRadioStatus"));
                MainActivity.isRadioPlaying = false;
            }
        }
    }
}
