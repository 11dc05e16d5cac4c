/*
 * A started service that plays a live stream whose URL comes from the "url" entry of the "myPrefs"
 * preferences. onCreate requests audio focus, parses the URL and installs a URL handler for the
 * icy protocol. It then starts a thread that downloads up to about 120 KB of the stream into a
 * cache file, only to broadcast "buffering" progress text. onStartCommand creates the
 * HybridMediaPlayer, and onPrepared starts playback. Status is broadcast as "buffering" intents
 * with a BufferingStatus text and "mediaPlayerRcver" intents with "true" or "error", while the
 * static isServiceRunning flag tracks whether playback counts as active.
 */
package com.apps.liveonlineradio;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.spoledge.aacdecoder.IcyURLStreamHandler;

import hybridmediaplayer.HybridMediaPlayer;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;

public class VitamioPlayer extends Service implements HybridMediaPlayer.OnPreparedListener,
        HybridMediaPlayer.OnErrorListener, HybridMediaPlayer.OnCompletionListener,
        AudioManager.OnAudioFocusChangeListener {

    /**
     * Set by ActivitySetter; once it holds an activity, later calls do not replace it.
     */
    private static Activity MAIN_ACTIVITY = null;

    private File downloadingMediaFile;

    private AudioManager mAudioManager;

    private static final String LOGCAT = null;
    public static boolean isServiceRunning = false;
    HybridMediaPlayer player;
    Uri streamUri;
    String title_artist;
    /**
     * Stream bytes downloaded so far, in units of 1000 bytes; written by the download thread and
     * read by fireDataLoadUpdate on that same thread.
     */
    private int totalKbRead = 0;
    private final Handler handler = new Handler();
    /**
     * A single intent is reused for every buffering broadcast; each send overwrites its
     * BufferingStatus extra first.
     */
    Intent bufferingFilter = new Intent("buffering");

    public static void ActivitySetter(Activity activity) {
        if (MAIN_ACTIVITY == null)
            MAIN_ACTIVITY = activity;
    }

    /**
     * Runs only when this service calls stopService itself; stops made from elsewhere reach
     * onDestroy, which also clears the flag.
     */
    @Override
    public boolean stopService(Intent name) {
        isServiceRunning = false;
        return super.stopService(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {

            // requestAudioFocus also creates mAudioManager, which onDestroy checks before
            // abandoning focus.
            requestAudioFocus();
            SharedPreferences sharedPreferences = getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
            // With no saved URL, the literal "nothing" becomes the stream URI. new URL then throws
            // MalformedURLException, an IOException, in the download thread, which clears the flag
            // and blanks the status.
            String urlString = sharedPreferences.getString("url", "nothing");

            streamUri = Uri.parse(urlString);
            Log.e("tag ", "Service created" + urlString);
            // The factory must be installed before the thread opens the stream so that icy: URLs
            // resolve.
            RegisterProtocol();

            // Shown until the first progress update replaces it.
            bufferingFilter.putExtra("BufferingStatus", "Connecting...");
            getApplicationContext().sendBroadcast(bufferingFilter);

            // Downloads the start of the stream into the cache file to report buffering progress
            Runnable r = new Runnable() {
                public void run() {
                    try {
                        URL url = new URL(streamUri.toString());
                        InputStream input = url.openStream();
                        // A fixed name in the cache directory, so each start replaces the previous
                        // session's file.
                        downloadingMediaFile =
                                new File(getApplicationContext().getCacheDir(), "downloadingMedia.dat");

                        if (downloadingMediaFile.exists()) {
                            downloadingMediaFile.delete();
                        }

                        byte buffer[] = new byte[16384];

                        // Bytes are written through fos directly; bos wraps the same file and is
                        // flushed and closed after the loop, which also closes fos.
                        FileOutputStream fos = new FileOutputStream(downloadingMediaFile);
                        BufferedOutputStream bos = new BufferedOutputStream(fos);
                        int totalBytesRead = 0;
                        // The loop continues only while player is non-null. If onStartCommand has
                        // not yet created the player when the first chunk arrives, the download
                        // stops after that chunk.
                        do {
                            // read returns -1 at end of stream; zero is treated as the end too.
                            int numRead = input.read(buffer);
                            if (numRead <= 0)
                                break;
                            fos.write(buffer, 0, numRead);
                            totalBytesRead += numRead;
                            // Example: 20,500 bytes read gives totalKbRead 20.
                            totalKbRead = totalBytesRead / 1000;

                            fireDataLoadUpdate();
                        } while (player != null && totalKbRead < 120); // past 120 KB there is no buffering left to report

                        // Reached at end of stream, when the player is gone or at 120 KB; the
                        // status is blanked so no stale percentage stays on screen.
                        input.close();
                        bos.flush();
                        bos.close();
                        bufferingFilter.putExtra("BufferingStatus", " ");
                        getApplicationContext().sendBroadcast(bufferingFilter);

                    } catch (final IOException e) {
                        // Failures on this thread cannot reach onCreate's catches, so the flag and
                        // the blank status are set here.
                        isServiceRunning = false;
                        bufferingFilter.putExtra("BufferingStatus", " ");
                        getApplicationContext().sendBroadcast(bufferingFilter);
                        Log.e(getClass().getName(), "Unable to initialize the MediaPlayer for fileUrl=", e);
                        try {
                            isServiceRunning = false;
                            throw e;
                        } catch (IOException ex) {
                            isServiceRunning = false;
                            ex.printStackTrace();
                        }
                    }
                }
            };
            new Thread(r).start();

        } catch (IllegalArgumentException e) {
            isServiceRunning = false;
            bufferingFilter.putExtra("BufferingStatus", " ");
            getApplicationContext().sendBroadcast(bufferingFilter);
            Log.e("error", "IllegalArgumentException" + e.toString());
        } catch (SecurityException e) {
            isServiceRunning = false;
            bufferingFilter.putExtra("BufferingStatus", " ");
            getApplicationContext().sendBroadcast(bufferingFilter);
            Log.d("error", "SecurityException" + e.toString());
        } catch (Exception ex) {
            isServiceRunning = false;
            bufferingFilter.putExtra("BufferingStatus", " ");
            getApplicationContext().sendBroadcast(bufferingFilter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);
        try {

            // After the first successful registration, this call throws inside RegisterProtocol
            // and is only logged.
            RegisterProtocol();
            PlayPlayer();
        } catch (Exception ex) {

            isServiceRunning = false;

        }
        // If the system kills and recreates the service, onCreate reads the URL again from
        // preferences, so restarting does not depend on the intent.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {

        return true;
    }

    private String GetUrl(Intent intent) {
        return null;
    }

    /**
     * The flag is set before preparation finishes, so it reads true while connecting; onError, or
     * a null player in onPrepared, turns it back to false.
     */
    private void PlayPlayer() {
        isServiceRunning = true;

        player = HybridMediaPlayer.getInstance(this);
        player.setDataSource(streamUri.toString());
        player.setOnErrorListener(this);
        player.setOnPreparedListener(this);

        // Playback begins in onPrepared, not here.
        player.prepare();

    }

    /**
     * The factory answers only "icy"; returning null for other protocols makes URL use its
     * built-in handlers for http and the rest.
     */
    private void RegisterProtocol() {
        try {
            URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {

                public URLStreamHandler createURLStreamHandler(String protocol) {
                    Log.d("", "Asking for stream handler for protocol: '" + protocol + "'");
                    if ("icy".equals(protocol))
                        return new IcyURLStreamHandler();
                    return null;
                }
            });
        } catch (Throwable t) {
            // URL.setURLStreamHandlerFactory throws an Error once a factory is already set for the
            // process, hence the catch on Throwable.
            Log.w("", "Cannot set the ICY URLStreamHandler - maybe already set ? - " + t);
        }
    }

    /**
     * Turns kilobytes into a percentage by subtracting 19: 20 KB shows "Buffering 1 %" and 119 KB
     * shows "Buffering 100 %". At 19 KB or less, and from 120 KB on, a blank status is sent.
     */
    private void fireDataLoadUpdate() {

        int progress = totalKbRead;
        if (progress > 19 && progress < 120) {
            String msg = "Buffering " + String.valueOf(progress - 19) + " %";


            bufferingFilter.putExtra("BufferingStatus", msg);
            getApplicationContext().sendBroadcast(bufferingFilter);

        } else {


            bufferingFilter.putExtra("BufferingStatus", " ");
            getApplicationContext().sendBroadcast(bufferingFilter);
        }
    }


    @Override
    public void onDestroy() {
        // Setting player to null also ends the download loop, which checks player on each round.
        if (player != null) {
            player.pause();
            player.release();
            player = null;
            bufferingFilter.putExtra("BufferingStatus", " ");
            getApplicationContext().sendBroadcast(bufferingFilter);
        }
        isServiceRunning = false;

        // Focus is abandoned only if requestAudioFocus ran; removeAudioFocus then sets the manager
        // to null, so a second call does nothing.
        if (mAudioManager != null) {
            removeAudioFocus();
        }

        super.onDestroy();
    }

    private void removeAudioFocus() {

        // On API 26 and above, an AudioFocusRequest built the same way as in requestAudioFocus is
        // passed; older versions abandon focus by listener.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            AudioFocusRequest focusRequest =
                    new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setAudioAttributes(playbackAttributes)
                            .setAcceptsDelayedFocusGain(true)
                            .setOnAudioFocusChangeListener(this)
                            .build();
            mAudioManager.abandonAudioFocusRequest(focusRequest);
        } else {
            mAudioManager.abandonAudioFocus(this);
        }

        mAudioManager = null;
    }

    @Override
    public void onPrepared(HybridMediaPlayer mediaPlayer) {
        Log.e("error", "onPrepared Called....Media Player");
        // A null player broadcasts "error" on mediaPlayerRcver so receivers can show the failure.
        if (mediaPlayer == null) {

            isServiceRunning = false;
            sendBroadcast(new Intent("mediaPlayerRcver").putExtra("some_msg", "error"));
        } else {
            mediaPlayer.play();
            isServiceRunning = true;
            sendBroadcast(new Intent("mediaPlayerRcver").putExtra("some_msg", "true"));
            // Clears the buffering text once playback starts.
            bufferingFilter.putExtra("BufferingStatus", "");
            getApplicationContext().sendBroadcast(bufferingFilter);
        }

    }


    /**
     * Releases the failed player and drops the reference, which also stops the buffering download
     * loop; the service itself keeps running.
     */
    @Override
    public void onError(Exception e, HybridMediaPlayer mediaPlayer) {
        isServiceRunning = false;

        Log.e("error", "onError Called....Media Player");
        sendBroadcast(new Intent("mediaPlayerRcver").putExtra("some_msg", "error"));
        mediaPlayer.release();
        player = null;
    }

    @Override
    public void onCompletion(HybridMediaPlayer mediaPlayer) {
        Log.e("error", "onCompletion Called....Media Player");

    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        Log.i("onAudioFocusChange", "" + focusChange);
        // Gain cases restore full volume only if the player is still playing. Loss cases mute by
        // setting volume to 0 rather than pausing, so the stream keeps arriving.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK:
                Log.i("Audio Manager Call....", "AUDIOFOCUS_GAIN");
                // restore volume
                if (player != null) {
                    if (player.isPlaying()) {

                        player.setVolume(1.0f);
                    }

                }

                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                Log.e("Audio Manager Call....", "AUDIOFOCUS_LOSS");
                // mute playback, then pause it as the notification's Pause does: no gain follows a permanent loss
                if (player != null) {
                    if (player.isPlaying()) {

                        player.setVolume(0.0f);
                    }
                }
                sendBroadcast(new Intent(this, ForegroundService.NotificationPauseButtonHandler.class));


                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                Log.e("Audio Manager Call....", "AUDIOFOCUS_LOSS_TRANSIENT");
                // mute playback; the media player is kept because playback
                // is likely to resume
                if (player != null) {
                    if (player.isPlaying()) {

                        player.setVolume(0.0f);
                    }
                }


                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // mute, keep playing
                Log.d("AudioManger", "<<<<<<<<<<<<<AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK>>>>>>>>>>>>");

                if (player != null) {
                    if (player.isPlaying()) {

                        player.setVolume(0.0f);
                    }
                }


                break;

        }
    }

    /**
     * Start a timer to check if audio focus can be re-requested
     */
    private void startAudioFocusCountdownTimer() {


        // Waits 10 seconds, acting only when the countdown ends, then requests focus; a denied
        // request starts a fresh timer, so retries repeat until focus is granted.
        new CountDownTimer(10000, 1000) {
            boolean focusGained = false;

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                // Each request also replaces mAudioManager.
                int result = requestAudioFocus();
                if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                    startAudioFocusCountdownTimer();
                }
                Log.e("Audio Manager Call....", "Timer call : " + String.valueOf(result));
            }
        }.start();
    }


    /**
     * Request audio focus
     *
     * @return the result of the focus request
     */
    private int requestAudioFocus() {
        // The manager is fetched fresh on every call. Because delayed gain is accepted on API 26
        // and above, the result may be GRANTED, FAILED or DELAYED.
        if (mAudioManager != null) {
            mAudioManager = null;
        }
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int result;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes playbackAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            AudioFocusRequest focusRequest =
                    new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                            .setAudioAttributes(playbackAttributes)
                            .setAcceptsDelayedFocusGain(true)
                            .setOnAudioFocusChangeListener(this)
                            .build();
            result = mAudioManager.requestAudioFocus(focusRequest);
        } else {
            // Before API 26, this service is registered as the focus listener for the music
            // stream.
            result = mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }

        return result;
    }

}
