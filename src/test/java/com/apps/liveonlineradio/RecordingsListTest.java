/*
 * Tests the recordings screen under Robolectric. Files in the LiveOnlineRadio folder on external
 * storage are listed, a row tap starts VitamioRecorderPlayer with the file's path, the pause and
 * top-bar stop buttons stop it, and delete removes both the file and its row. record writes a
 * 4096-byte file, and openRecordings launches RecordedListActivity and waits until every adapter
 * row has a view. The player field keeps a service controller so tearDown can destroy a service
 * that a test left running. Two tests cover a row view that is reused for another row.
 */
package com.apps.liveonlineradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import com.apps.liveonlineradio.activities.RecordedListActivity;
import com.apps.liveonlineradio.adapters.RecordedListLazyAdapter;
import com.apps.liveonlineradio.host.Host;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/** Job 13: the recordings list, play, stop and delete. */
@RunWith(RobolectricTestRunner.class)
public class RecordingsListTest {

    /**
     * These names follow the <station>__<timestamp>.mp3 form that the list shows as separate name
     * and date columns.
     */
    private static final String RECORDING = "ABC Radio__2024_05_01_10_00_00.mp3";
    private static final String OTHER = "Dhaka FM__2024_05_02_10_00_00.mp3";
    /**
     * Set only while a test owns a created player service; tearDown destroys it, and the main test
     * sets it back to null after destroying the service itself.
     */
    private ServiceController<VitamioRecorderPlayer> player;

    @Before
    public void setUp() throws Exception {
        PlayerTest.resetApp();
    }

    @After
    public void tearDown() {
        if (player != null) {
            player.destroy();
        }
    }

    /** A recording where MainActivity.RecorderThread writes it: <external storage>/LiveOnlineRadio/<name>__<date>.mp3. */
    private static File record(String fileName) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "LiveOnlineRadio");
        // mkdirs creates the folder and any missing parents and does nothing if they already
        // exist; its result is ignored.
        folder.mkdirs();
        File file = new File(folder, fileName);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[4096]);
        }
        return file;
    }

    private static ListView openRecordings() {
        RecordedListActivity screen = Host.launch(RecordedListActivity.class, new Intent(Host.application(), RecordedListActivity.class));
        ListView list = Host.findListView(screen);
        // Rows are laid out asynchronously; waiting until the child count equals the adapter count
        // lets getChildAt reach every row.
        Host.await("the rows laid out", () -> list.getChildCount() == list.getAdapter().getCount(), Host.TIMEOUT_MS);
        return list;
    }

    @Test
    public void job13_recordingIsListedPlayedStoppedAndDeleted() throws IOException {
        File file = record(RECORDING);
        ListView list = openRecordings();
        ShadowApplication app = shadowOf(Host.application());

        // Host.rows joins each row's texts with " | "; the station name and the timestamp both
        // come from the file name.
        assertEquals(Arrays.asList("ABC Radio | 2024_05_01_10_00_00 | Play/Pause | Delete"), Host.rows(list));

        // play: a click on the row starts the recorder player with the file's path
        list.getChildAt(0).performClick();
        // A row tap first stops any running recorder player and then starts it, so the stopped
        // intent and the started intent are read in that order.
        assertEquals(VitamioRecorderPlayer.class.getName(), app.getNextStoppedService().getComponent().getClassName());
        Intent play = app.getNextStartedService();
        assertEquals(file.getAbsolutePath(), play.getStringExtra("path"));
        // Robolectric only records the start intent, so the test builds the service from that
        // intent and delivers one start command itself.
        player = Robolectric.buildService(VitamioRecorderPlayer.class, play).create().startCommand(0, 1);
        VitamioRecorderPlayer service = player.get();
        // The player field is polled because preparing playback happens asynchronously.
        Host.await("the recording playing", () -> service.player != null && service.player.isPlaying(), Host.TIMEOUT_MS);
        assertTrue(VitamioRecorderPlayer.isServiceRunning);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.imgBtnRecordPause).getVisibility());

        // stop: the pause button stops the recorder player
        list.getChildAt(0).findViewById(R.id.imgBtnRecordPause).performClick();
        Intent stop = app.getNextStoppedService();
        assertEquals(VitamioRecorderPlayer.class.getName(), stop.getComponent().getClassName());
        // Destroying the controller runs onDestroy, and the isServiceRunning assertion below
        // depends on that having run.
        player.destroy();
        player = null;
        assertFalse(VitamioRecorderPlayer.isServiceRunning);
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.imgBtnRecordStart).getVisibility());
        // The pause click must only stop the player and must not start it again.
        assertNull(app.getNextStartedService());

        // the top bar's stop button stops the recording that plays
        list.getChildAt(0).performClick();
        // Discards the stop that comes before each play, so the next read returns the start
        // intent.
        app.getNextStoppedService();
        assertEquals(file.getAbsolutePath(), app.getNextStartedService().getStringExtra("path"));
        list.getRootView().findViewById(R.id.imgBtnRecordStop).performClick();
        assertEquals(VitamioRecorderPlayer.class.getName(), app.getNextStoppedService().getComponent().getClassName());

        // delete: the file and its row go
        list.getChildAt(0).findViewById(R.id.imgBtnRecordDelete).performClick();
        Host.idle(100);
        assertFalse(file.exists());
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void aRestartWithoutItsIntentStopsTheRecorderPlayer() {
        player = Robolectric.buildService(VitamioRecorderPlayer.class).create();
        player.get().onStartCommand(null, 0, 1); // a sticky restart
        assertTrue(shadowOf(player.get()).isStoppedBySelf());
    }

    @Test
    public void aPlayingRowsViewRecycledForAnotherRecordingPlaysThatOne() throws IOException {
        File folder = record(RECORDING).getParentFile();
        record(OTHER);
        ListView list = openRecordings();
        ShadowApplication app = shadowOf(Host.application());
        list.getChildAt(0).performClick();
        app.getNextStartedService();

        // Row 0's view is passed as convertView for position 1, as a scrolled ListView would pass
        // it, so the click acts on the rebound row.
        View recycled = list.getAdapter().getView(1, list.getChildAt(0), list); // scrolled: the view shows the other row
        recycled.performClick();
        Intent play = app.getNextStartedService();
        assertTrue("the tap stopped instead of playing", play != null);
        // The path must be the second file's, which proves the reused view plays the recording it
        // now shows.
        assertEquals(new File(folder, (String) list.getAdapter().getItem(1)).getAbsolutePath(), play.getStringExtra("path"));
    }

    @Test
    public void theLazyAdapterShowsThePauseButtonOnThePlayingRowInARecycledView() throws IOException {
        record(RECORDING);
        record(OTHER);
        ListView list = openRecordings();
        // A separate adapter over the same two names tests getView apart from the screen's own
        // adapter; the list's context is the activity it needs.
        RecordedListLazyAdapter adapter = new RecordedListLazyAdapter((RecordedListActivity) list.getContext(), new ArrayList<>(Arrays.asList(RECORDING, OTHER)));
        View first = adapter.getView(0, null, list);
        View second = adapter.getView(1, null, list);
        // Tapping start on row 0 marks that row as playing in the adapter.
        first.findViewById(R.id.imgBtnRecordStart).performClick();

        // Row 0 rebound into row 1's view must show the pause button, not the start state that
        // view last had.
        View recycled = adapter.getView(0, second, list);
        assertEquals(View.GONE, recycled.findViewById(R.id.imgBtnRecordStart).getVisibility());
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.imgBtnRecordPause).getVisibility());
    }

    @Test
    public void job13_noRecordingsFolderShowsAnEmptyList() {
        // No files are created, so the screen must still open, with zero rows.
        assertTrue(Host.rows(openRecordings()).isEmpty());
    }
}
