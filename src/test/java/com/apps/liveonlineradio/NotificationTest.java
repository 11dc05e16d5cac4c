/*
 * Tests the playback notification and the mini player bar from start to finish under Robolectric,
 * with the test acting as the Android system for the app's services. Robolectric only records
 * service starts and stops. runServices turns each recorded intent into a real create,
 * startCommand or destroy on the three controller fields. await and settle call it on every poll,
 * so the app's broadcasts and service calls keep flowing while a test waits. Tests read the
 * notification posted with id 101 and tap its buttons by sending their PendingIntents. tearDown
 * destroys whichever controllers are still live.
 */
package com.apps.liveonlineradio;

import static com.apps.liveonlineradio.host.Host.TIMEOUT_MS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.apps.liveonlineradio.activities.MainActivity;
import com.apps.liveonlineradio.activities.RecordedListActivity;
import com.apps.liveonlineradio.activities.UserChoiceActivity;
import com.apps.liveonlineradio.host.Host;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** Jobs 14 (playback notification and its buttons) and 15 (mini player bar on list screens). */
@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    /**
     * The player screen opened by play(); it stays null in tests that never call play().
     */
    private ActivityController<MainActivity> main;
    /**
     * Each controller is null while its service is not running, because runServices sets and
     * clears it. That is why tests assert a stopped player with assertNull(player).
     */
    private ServiceController<ForegroundService> foreground;
    private ServiceController<VitamioPlayer> player;
    private ServiceController<VitamioRecorderPlayer> recorder;
    /**
     * Increased before every startCommand, so each delivered start gets its own id, as a real
     * system start would.
     */
    private int startId;

    @Before
    public void setUp() throws Exception {
        // Shares PlayerTest's reset of the app's static fields and of the backend's request
        // record.
        PlayerTest.resetApp();
    }

    @After
    public void tearDown() {
        // Only services still running at the end are destroyed; those runServices already stopped
        // are null here.
        for (ServiceController<?> service : Arrays.asList(player, foreground, recorder)) {
            if (service != null) {
                service.destroy();
            }
        }
    }

    // ------------------------------------------------------------ Android's part: run the services the app starts and stops

    private static boolean is(Intent intent, Class<?> service) {
        // Matches on the explicit component's class name. An intent without a component never
        // matches.
        return intent.getComponent() != null && intent.getComponent().getClassName().equals(service.getName());
    }

    /**
     * Stops are handled before starts. A stop followed by a fresh start in the same poll therefore
     * destroys the old player and builds a new one.
     */
    private void runServices() {
        ShadowApplication app = shadowOf(Host.application());
        for (Intent stopped; (stopped = app.getNextStoppedService()) != null; ) {
            if (is(stopped, VitamioPlayer.class) && player != null) {
                player.destroy();
                player = null;
            } else if (is(stopped, VitamioRecorderPlayer.class) && recorder != null) {
                recorder.destroy();
                recorder = null;
            }
        }
        for (Intent started; (started = app.getNextStartedService()) != null; ) {
            if (is(started, VitamioPlayer.class)) {
                // A running player is reused, so a second start reaches onStartCommand of the same
                // instance with the new intent, as on a device.
                player = player != null ? player : Robolectric.buildService(VitamioPlayer.class, started).create();
                player.withIntent(started).startCommand(0, ++startId);
            } else if (is(started, VitamioRecorderPlayer.class)) {
                // The recorder is built afresh from its start intent on each start.
                recorder = Robolectric.buildService(VitamioRecorderPlayer.class, started).create();
                recorder.startCommand(0, ++startId);
            } else if (is(started, ForegroundService.class)) {
                foreground = foreground != null ? foreground : Robolectric.buildService(ForegroundService.class, started).create();
                foreground.withIntent(started).startCommand(0, ++startId);
                // A ForegroundService that called stopSelf during this command is destroyed and
                // cleared at once, so a later start builds a new instance.
                if (shadowOf(foreground.get()).isStoppedBySelf()) {
                    foreground.destroy();
                    foreground = null;
                }
            }
        }
    }

    /**
     * Runs the services again before every check of the condition, so a wait also delivers the
     * starts and stops the app makes meanwhile.
     */
    private void await(String what, BooleanSupplier condition) {
        Host.await(what, () -> {
            runServices();
            return condition.getAsBoolean();
        }, TIMEOUT_MS);
    }

    /**
     * The condition is always false, so the wait lasts its whole 600 ms and only keeps delivering
     * service starts and stops.
     */
    private void settle() {
        Host.waitUntil(() -> {
            runServices();
            return false;
        }, 600);
    }

    // ------------------------------------------------------------ what the user sees and taps

    private static Notification shown() {
        NotificationManager manager = (NotificationManager) Host.application().getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when nothing is posted under that id; tests use this to check that Close
        // removed the notification.
        return shadowOf(manager).getNotification(101);
    }

    /**
     * Titles are kept in the order of the notification's actions. With no notification, or no
     * actions, the list is empty, so comparing it with an expected list still works after Close.
     */
    private static List<String> buttons() {
        List<String> titles = new ArrayList<>();
        Notification notification = shown();
        if (notification != null && notification.actions != null) {
            for (Notification.Action action : notification.actions) {
                titles.add(String.valueOf(action.title));
            }
        }
        return titles;
    }

    /** Taps a button of the notification: sends its PendingIntent, as the system does. */
    private void tap(String button) throws PendingIntent.CanceledException {
        // indexOf gives -1 for a title the notification does not show, so tapping a missing button
        // fails with an index error instead of doing nothing.
        shown().actions[buttons().indexOf(button)].actionIntent.send();
        settle();
    }

    private static List<String> broadcasts() {
        // Every broadcast since the reset, in order. Tests check with contains, so a broadcast
        // sent earlier in the test also counts.
        return shadowOf(Host.application()).getBroadcastIntents().stream().map(Intent::getAction).collect(Collectors.toList());
    }

    private boolean playerPrepared() {
        // Prepared means the service exists, its inner player exists and it reports playing; a
        // stopped service is null and fails the first check.
        return player != null && player.get().player != null && player.get().player.isPlaying();
    }

    /** The user opens "ABC Radio" from the recently played list; the station plays with its notification. */
    private MainActivity play() {
        // Stores station 3 as a recent choice ("c"), so the recent list opened next has one row.
        new DBManager(Host.application()).SaveUserChoiceInDB("3", "ABC Radio", "c");
        UserChoiceActivity recent = Host.launch(UserChoiceActivity.class,
                new Intent(Host.application(), UserChoiceActivity.class).putExtra("choiceType", "c"));
        ListView list = Host.findListView(recent);
        Host.await("the recent row", () -> list.getChildCount() > 0, TIMEOUT_MS);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The row click only records an activity start. MainActivity is built from that recorded
        // intent, and setup runs it through create, start and resume.
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(Host.application()).getNextStartedActivity()).setup();
        // Waits until playback has started and the notification shows Pause and Close.
        await("the station playing with its notification",
                () -> playerPrepared() && buttons().equals(Arrays.asList("Pause", "Close")));
        // Lets trailing service starts arrive before the test looks at anything.
        settle();
        return main.get();
    }

    private static String playButtonState(MainActivity activity) {
        // The stop button's content description reads "on" while the radio plays and "off" after
        // it stops.
        return String.valueOf(activity.findViewById(R.id.imgBtnStop).getContentDescription());
    }

    // ------------------------------------------------------------ job 14

    @Test
    public void job14_notificationShowsTheStationAndItsButtonsDriveThePlayer() throws Exception {
        MainActivity screen = play();
        Notification notification = shown();
        assertEquals("ABC Radio", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Bangladesh", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The notification's tap target must reopen MainActivity for the same station, id "3".
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals("3", opens.getStringExtra("rid"));

        tap("Pause");
        assertTrue(broadcasts().contains("pauseLiveOnlineRadio"));
        // runServices has already destroyed the stopped player and set the field to null.
        assertNull("the player is stopped", player);
        assertEquals("off", playButtonState(screen));
        assertEquals(Arrays.asList("Play", "Close"), buttons());

        tap("Play");
        assertTrue(broadcasts().contains("playLiveOnlineRadio"));
        await("the player playing again", this::playerPrepared);
        assertEquals("on", playButtonState(screen));
        assertEquals(Arrays.asList("Pause", "Close"), buttons());

        tap("Close");
        assertTrue(broadcasts().contains("stopLiveOnlineRadio"));
        assertNull("the player is stopped", player);
        assertFalse(MainActivity.isRadioPlaying);
        assertNull("the notification is gone", shown());
    }

    @Test
    public void job14_buttonsDriveThePlayerThemselvesWhenThePlayerScreenIsClosed() throws Exception {
        play();
        // Sends the player screen to the background, so each button must act without a live
        // activity; activityAlive confirms this.
        main.pause().stop();
        assertFalse(MainActivity.activityAlive);

        tap("Pause");
        assertNull("the player is stopped", player);
        assertFalse(MainActivity.isRadioPlaying);
        assertTrue(broadcasts().contains("LiveOnlineRadioPauseStatus"));
        assertEquals(Arrays.asList("Play", "Close"), buttons());

        // a recording playing (the recordings screen's row): Play asks to stop it first
        File folder = new File(Environment.getExternalStorageDirectory(), "LiveOnlineRadio");
        // Writes a zero-filled file with a recording's name pattern into the LiveOnlineRadio
        // folder, so the recordings screen lists one row.
        folder.mkdirs();
        Files.write(new File(folder, "ABC Radio__2024_05_01_10_00_00.mp3").toPath(), new byte[4096]);
        ListView recordings = Host.findListView(Host.launch(RecordedListActivity.class, new Intent(Host.application(), RecordedListActivity.class)));
        Host.await("the recording's row", () -> recordings.getChildCount() > 0, TIMEOUT_MS);
        recordings.getChildAt(0).performClick();
        // Waits until the recording plays in its own service.
        await("the recording playing", () -> recorder != null && VitamioRecorderPlayer.isServiceRunning);
        tap("Play");
        // While a recording plays, Play is refused with this toast and the radio service is not
        // started.
        assertEquals("Please stop record player first!", ShadowToast.getTextOfLatestToast());
        assertNull("the radio is not started", player);
        // Clicking the same row again stops the recording, and runServices clears the recorder
        // field.
        recordings.getChildAt(0).performClick();
        settle();
        assertNull("the recording is stopped", recorder);

        tap("Play");
        await("the player playing again", this::playerPrepared);
        assertTrue(MainActivity.isRadioPlaying);
        assertTrue(broadcasts().contains("LiveOnlineRadioStatus"));
        assertEquals(Arrays.asList("Pause", "Close"), buttons());

        tap("Close");
        assertNull("the player is stopped", player);
        assertFalse(MainActivity.isRadioPlaying);
        assertNull("the notification is gone", shown());
    }

    @Test
    public void theNotificationShowsAndItsButtonsWorkWithoutTheStationImage() {
        // Starts the notification directly with only the name and category extras, so no station
        // picture has been loaded.
        foreground = Robolectric.buildService(ForegroundService.class, new Intent(PlayerTest.START_FG)
                .putExtra("radioName", "ABC Radio").putExtra("Category_Name", "Bangladesh")).create().startCommand(0, 1);
        assertEquals(Arrays.asList("Pause", "Close"), buttons());

        // The pause action swaps Pause for Play while Close stays in place.
        foreground.withIntent(new Intent("com.apps.liveonlineradio.action.pauseforeground")).startCommand(0, 2);
        assertEquals(Arrays.asList("Play", "Close"), buttons());
    }

    @Test
    public void buttonsTappedBeforeThisProcessShowedTheNotificationStillDriveThePlayer() {
        // An explicit broadcast to the button receiver with no service running and no notification
        // shown. The receiver alone must start the player and report its status.
        Host.application().sendBroadcast(new Intent(Host.application(), ForegroundService.NotificationPlayButtonHandler.class));
        settle();
        assertTrue(MainActivity.isRadioPlaying);
        assertTrue(player != null && broadcasts().contains("LiveOnlineRadioStatus"));

        Host.application().sendBroadcast(new Intent(Host.application(), ForegroundService.NotificationPauseButtonHandler.class));
        settle();
        assertFalse(MainActivity.isRadioPlaying);
        assertTrue(player == null && broadcasts().contains("LiveOnlineRadioPauseStatus"));
    }

    @Test
    public void job14_handleNotificationReceiverStopsThePlayer() {
        play();
        main.pause().stop();

        // Sent as an explicit broadcast to that class while the player screen is in the
        // background.
        Host.application().sendBroadcast(new Intent(Host.application(), HandleNotificationActivity.class));
        settle();

        assertNull("the player is stopped", player);
        assertTrue(broadcasts().contains("mediaPlayerRcver"));
    }

    // ------------------------------------------------------------ job 15

    @Test
    public void job15_miniPlayerBarStopsAndStartsTheStationAndOpensIt() {
        MainActivity screen = play();
        // Opens the recent list from the player screen. That activity is then launched from the
        // intent the click started.
        screen.findViewById(R.id.imgBtnLastPlayingList).performClick();
        main.pause().stop();
        UserChoiceActivity list = Host.launchStartedActivity(UserChoiceActivity.class, TIMEOUT_MS);
        View bar = list.findViewById(R.id.radioStation);
        View start = list.findViewById(R.id.imgBtnRadioStart);
        View stop = list.findViewById(R.id.imgBtnRadioStop);

        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("ABC Radio", ((TextView) list.findViewById(R.id.txtPlayingRadioName)).getText().toString());
        // While a station plays, only the stop button of the bar shows.
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE), Arrays.asList(start.getVisibility(), stop.getVisibility()));

        // Stopping from the bar stops the player service and also turns the notification to Play.
        stop.performClick();
        settle();
        assertNull("the player is stopped", player);
        assertEquals(Arrays.asList(View.VISIBLE, View.GONE), Arrays.asList(start.getVisibility(), stop.getVisibility()));
        assertEquals(Arrays.asList("Play", "Close"), buttons());

        start.performClick();
        await("the player playing again", this::playerPrepared);
        assertEquals(Arrays.asList(View.GONE, View.VISIBLE), Arrays.asList(start.getVisibility(), stop.getVisibility()));
        assertEquals(Arrays.asList("Pause", "Close"), buttons());

        // Tapping the bar reopens the playing station. The intent carries its name, id, category
        // id "1" and category name.
        bar.performClick();
        Intent opened = shadowOf(Host.application()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(Arrays.asList("ABC Radio", "3", "1", "Bangladesh"), Arrays.asList(opened.getStringExtra("radioName"),
                opened.getStringExtra("rid"), opened.getStringExtra("catId"), opened.getStringExtra("Category_Name")));
    }

    @Test
    public void job15_miniPlayerBarIsHiddenWhenNothingPlays() {
        // With nothing playing after the reset, the bar is GONE.
        UserChoiceActivity list = Host.launch(UserChoiceActivity.class,
                new Intent(Host.application(), UserChoiceActivity.class).putExtra("choiceType", "c"));
        assertEquals(View.GONE, list.findViewById(R.id.radioStation).getVisibility());
    }
}
