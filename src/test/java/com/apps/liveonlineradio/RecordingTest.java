/*
 * Drives the player screen's record button under Robolectric. With permissions granted, a
 * recording file appears under external storage, grows while recording runs and stops growing
 * after Stop Record. A stopped player, a denied permission and an unrecordable station each leave
 * no file behind. Opening a station, tapping, resetting the app and tearing down services come
 * from PlayerTest's static helpers; openRecordDialog supplies the confirm button and recording
 * supplies the single recorded file. Each test starts with PlayerTest.resetApp and ends with
 * PlayerTest.destroyServices.
 */
package com.apps.liveonlineradio;

import static com.apps.liveonlineradio.PlayerTest.app;
import static com.apps.liveonlineradio.PlayerTest.open;
import static com.apps.liveonlineradio.PlayerTest.station;
import static com.apps.liveonlineradio.PlayerTest.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.widget.Button;

import com.apps.liveonlineradio.activities.MainActivity;
import com.apps.liveonlineradio.host.Host;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 12: recording the playing stream. */
@RunWith(RobolectricTestRunner.class)
public class RecordingTest {

    /**
     * The order matters: deniedPermissionsRecordNothing compares this array element by element
     * with the request the activity made, and it denies the second entry.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Before
    public void setUp() throws Exception {
        PlayerTest.resetApp();
    }

    @After
    public void tearDown() {
        PlayerTest.destroyServices();
    }

    @Test
    public void job12_recordsThePlayingStreamIntoAFileUntilStopped() {
        // Granting both permissions up front lets the confirm click start recording directly
        // instead of asking for them.
        shadowOf(app()).grantPermissions(PERMISSIONS);
        MainActivity player = open(station(1, "Radio Foorti", 1, "Bangladesh"));
        Button confirm = openRecordDialog(player);
        assertEquals("Start Record", confirm.getText().toString());

        confirm.performClick();
        assertEquals("Stop Record", confirm.getText().toString());
        // Recording happens off the test thread, so the test polls until the file exists and holds
        // bytes, and fails after Host.TIMEOUT_MS.
        Host.await("a recording file with data", () -> recording() != null && recording().length() > 0, Host.TIMEOUT_MS);
        File file = recording();
        // The expected name is the station name, two underscores, a 4-digit field, then five
        // underscore-separated 2-digit fields, then .mp3.
        assertTrue(file.getName(), file.getName().matches("Radio Foorti__\\d{4}(_\\d\\d){5}\\.mp3"));
        long size = file.length();
        // A second wait for a larger size proves that data keeps arriving, not just one write.
        Host.await("the recording to grow", () -> file.length() > size, Host.TIMEOUT_MS);

        confirm.performClick();
        assertEquals("Start Record", confirm.getText().toString());
        assertEquals("Your Record has been saved in LiveOnlineRadio Folder", ShadowToast.getTextOfLatestToast());
        // Two 1 s idles with a size read between them: an unchanged length shows the writer
        // stopped after the second click.
        Host.idle(1000);
        long stopped = file.length();
        Host.idle(1000);
        assertEquals("the recording goes on after Stop Record", stopped, file.length());
    }

    // ------------------------------------------------------------------ error paths

    @Test
    public void recordingWhileStoppedAsksToPlayTheRadio() {
        MainActivity player = open(station(1, "Radio Foorti", 1, "Bangladesh"));
        tap(player, R.id.imgBtnStop);
        tap(player, R.id.imgBtnRecord);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The dialog message is a CharSequence that may be null, so String.valueOf turns it into a
        // string that can be compared.
        assertEquals("Please Play radio", String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
        assertEquals(null, recording());
    }

    @Test
    public void deniedPermissionsRecordNothing() {
        MainActivity player = open(station(1, "Radio Foorti", 1, "Bangladesh"));
        Button confirm = openRecordDialog(player);
        confirm.performClick();
        // Without granted permissions, the confirm click makes the activity request them; the
        // shadow keeps that last request, and its request code is fed back below.
        ShadowActivity.PermissionsRequest asked = shadowOf(player).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, asked.requestedPermissions);

        // Replying with the request's own code and the second permission denied takes the activity
        // down its denial path, and the toast names the denied permission.
        player.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("Required permission 'android.permission.WRITE_EXTERNAL_STORAGE' not granted, exiting", ShadowToast.getTextOfLatestToast());
        assertEquals("Start Record", confirm.getText().toString());
        Host.idle(500);
        assertEquals(null, recording());
    }

    @Test
    public void aStreamThatCannotBeRecordedShowsTheErrorAndEndsTheRecording() {
        shadowOf(app()).grantPermissions(PERMISSIONS);
        // This test relies on station 4's stream failing to record, so an error dialog appears
        // instead of a file.
        MainActivity player = open(station(4, "Radio Dhoni", 1, "Bangladesh"));
        Button confirm = openRecordDialog(player);
        confirm.performClick();
        // The error arrives asynchronously, so the test waits for any alert dialog before it reads
        // the message.
        Host.await("the recording error", () -> ShadowAlertDialog.getLatestAlertDialog() != null, Host.TIMEOUT_MS);
        assertTrue(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).startsWith("Error occure in recording!"));
        assertEquals("Start Record", confirm.getText().toString());
        assertEquals(null, recording());
    }

    // ------------------------------------------------------------------ helpers

    private static Button openRecordDialog(MainActivity player) {
        tap(player, R.id.imgBtnRecord);
        // The record button shows a SweetAlertDialog, which is checked for that type and for being
        // shown before its confirm button is used.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SweetAlertDialog);
        assertTrue(dialog.isShowing());
        Button confirm = dialog.findViewById(R.id.confirm_button);
        // Fails if the confirm button is missing or not on screen, since a hidden button is not
        // something a user could press.
        assertFalse(confirm == null || !confirm.isShown());
        return confirm;
    }

    /** The one file in <external storage>/LiveOnlineRadio, or null. */
    private static File recording() {
        // listFiles returns null when the folder does not exist, which is treated like an empty
        // folder.
        File[] files = new File(Environment.getExternalStorageDirectory(), "LiveOnlineRadio").listFiles();
        if (files == null || files.length == 0) {
            return null;
        }
        // More than one file fails the test, so returning the first file cannot hide a second
        // recording.
        assertEquals(1, files.length);
        return files[0];
    }
}
