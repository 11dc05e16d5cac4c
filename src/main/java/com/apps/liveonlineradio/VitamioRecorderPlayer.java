/*
 * A started service that plays a local recording whose path arrives in the start intent's "path"
 * extra. It uses the same HybridMediaPlayer callbacks as the live player but sends no broadcasts.
 * Focus is requested in onCreate and abandoned in onDestroy, and focus changes are ignored. The
 * static isServiceRunning flag is true from the start command until an error, a failed start or
 * destruction, and each failure stops the service.
 */
package com.apps.liveonlineradio;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.util.Log;

import hybridmediaplayer.HybridMediaPlayer;

public class VitamioRecorderPlayer extends Service implements HybridMediaPlayer.OnPreparedListener,
        HybridMediaPlayer.OnErrorListener, HybridMediaPlayer.OnCompletionListener,
        AudioManager.OnAudioFocusChangeListener {

    HybridMediaPlayer player;
    public static boolean isServiceRunning = false;

    private AudioManager mAudioManager;

    @Override
    public boolean stopService(Intent name) {
        isServiceRunning = false;
        return super.stopService(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStart(intent, startId);
        // Any exception while setting up the player clears the flag and stops the service, so a
        // bad or missing path ends playback rather than crashing.
        try {
            isServiceRunning = true;
            Log.e("record path", intent.getStringExtra("path"));
            player = HybridMediaPlayer.getInstance(this);
            player.setDataSource(intent.getStringExtra("path"));
            player.setOnErrorListener(this);
            player.setOnPreparedListener(this);
            player.prepare();

        } catch (Exception ex) {

            isServiceRunning = false;
            stopSelf();

        }
        // If the system recreates the service it may pass a null intent; intent.getStringExtra
        // then throws inside the try, so the catch stops the service.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }


    @Override
    public void onDestroy() {
        if (player != null) {
            player.pause();
            player.release();
            player = null;
        }
        isServiceRunning = false;
        // mAudioManager is always assigned in onCreate, so it is non-null here.
        mAudioManager.abandonAudioFocus(this);
        super.onDestroy();
    }

    /**
     * Releases the player and stops the service; onDestroy then runs and abandons audio focus.
     */
    @Override
    public void onError(Exception e, HybridMediaPlayer mediaPlayer) {
        isServiceRunning = false;

        mediaPlayer.release();
        stopSelf();
    }

    @Override
    public void onPrepared(HybridMediaPlayer mp) {
        // Playback starts only once preparation completes, and the flag is set true again here.
        mp.play();
        isServiceRunning = true;

    }


    @Override
    public void onCompletion(HybridMediaPlayer mp) {
    }

    @Override
    public boolean onUnbind(Intent intent) {

        return true;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

    }

}
