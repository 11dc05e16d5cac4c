/*
 * Tests the player screen together with its services. A test opens MainActivity with a station
 * intent, waits for it to load, then runs the player service itself and checks buffering, the
 * notification, audio focus, the recommended rows, bookmarks and error paths. Robolectric does not
 * run the services, so drive builds and starts one from the intent the app asked for, and tearDown
 * destroys it. Started intents are drained into the static started list, where awaitService finds
 * and removes them. A test calls forgetServices first when it must see only starts made after that
 * point. resetApp and the other static helpers are used by other test classes too.
 */
package com.apps.liveonlineradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.apps.liveonlineradio.activities.MainActivity;
import com.apps.liveonlineradio.components.CustomButtonComponent;
import com.apps.liveonlineradio.host.Host;
import com.apps.liveonlineradio.host.StandInBackend;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 6 (play / stop), 7 (recommended rows), 8 (bookmark) and 22 (audio focus); its static helpers serve RecordingTest and ShareAndDeeplinkTest too. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Each station's stream link is this base plus its id and ".mp3", e.g. id 2 gives STREAM +
     * "2.mp3".
     */
    static final String STREAM = "http://media.streamhub.example/stream/";
    /**
     * The actions ForegroundService is started with to show and to remove the playback
     * notification.
     */
    static final String START_FG = "com.apps.liveonlineradio.action.startforeground";
    static final String STOP_FG = "com.apps.liveonlineradio.action.stopforeground";
    /**
     * Started intents no test has claimed yet. The list is static so the static helpers share it,
     * and resetApp clears it.
     */
    private static final List<Intent> started = new ArrayList<>();
    /**
     * Controllers made by drive in the current test, destroyed by destroyServices.
     */
    private static final List<ServiceController<?>> services = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        resetApp();
    }

    @After
    public void tearDown() {
        destroyServices();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void job6_playsAStationShowsBufferingNotifiesAndStops() {
        MainActivity player = open(station(1, "Radio Foorti", 1, "Bangladesh"));
        assertEquals("Bangladesh", text(player, R.id.txtRadioStationCountryName));
        // The screen loads the station's details by posting its id, recorded by the backend as a
        // request string.
        assertTrue(StandInBackend.requests().contains("POST http://api.tunestream.example/androidWebService/c.php id=1"));
        // The stream link is kept in the "url" entry of the "myPrefs" preferences.
        assertEquals(STREAM + "1.mp3", prefsUrl());

        Intent playerStart = awaitService(VitamioPlayer.class, null);
        // Drops the starts recorded so far, so the START_FG intent awaited next must be one sent
        // after the player service runs.
        forgetServices(); // the notification below comes from the player's broadcast
        ServiceController<VitamioPlayer> service = drive(VitamioPlayer.class, playerStart);
        // The buffering label shows a whole-number percentage, e.g. "Buffering 42 %".
        Host.await("buffering text", () -> text(player, R.id.txtRadioStationBuffering).matches("Buffering \\d+ %"), Host.TIMEOUT_MS);
        ServiceController<ForegroundService> fg = drive(ForegroundService.class, awaitService(ForegroundService.class, START_FG));
        Host.await("the playback notification", () -> shadowOf(fg.get()).getLastForegroundNotification() != null, Host.TIMEOUT_MS);
        Notification notification = shadowOf(fg.get()).getLastForegroundNotification();
        assertEquals("Radio Foorti", String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));

        tap(player, R.id.imgBtnStop);
        // Stop asks for the player service to stop and starts ForegroundService with STOP_FG.
        assertEquals(VitamioPlayer.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertNotNull(awaitService(ForegroundService.class, STOP_FG));
        assertEquals("off", player.findViewById(R.id.imgBtnStop).getContentDescription());
        // The service clears its running flag when destroyed.
        service.destroy();
        assertFalse(VitamioPlayer.isServiceRunning);
    }

    @Test
    public void job22_audioFocusLossMutesAndGainRestoresThePlayer() throws Exception {
        open(station(1, "Radio Foorti", 1, "Bangladesh"));
        ServiceController<VitamioPlayer> service = drive(VitamioPlayer.class, awaitService(VitamioPlayer.class, null));
        AudioManager.OnAudioFocusChangeListener focus = awaitFocusListener(service);

        // A transient loss sets the player's volume to 0 and a gain sets it back to 1; volume()
        // reads the private field.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertEquals(0f, volume(service.get()), 0f);
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertEquals(1f, volume(service.get()), 0f);
    }

    @Test
    public void aPermanentAudioFocusLossPausesThePlayer() {
        MainActivity player = open(station(1, "Radio Foorti", 1, "Bangladesh"));
        ServiceController<VitamioPlayer> service = drive(VitamioPlayer.class, awaitService(VitamioPlayer.class, null));
        AudioManager.OnAudioFocusChangeListener focus = awaitFocusListener(service);
        // Clears the record so the stop checked below comes from the focus loss alone.
        forgetServices();

        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS);
        Host.step();
        assertEquals(VitamioPlayer.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        assertFalse(MainActivity.isRadioPlaying);
        assertEquals("off", player.findViewById(R.id.imgBtnStop).getContentDescription());
    }

    @Test
    public void theBufferingDownloadEndsOnceTheBufferIsFull() {
        open(station(1, "Radio Foorti", 1, "Bangladesh"));
        drive(VitamioPlayer.class, awaitService(VitamioPlayer.class, null));
        File cache = new File(app().getCacheDir(), "downloadingMedia.dat");
        // Waits for 120,000 bytes in the cache file, then idles 2 s. The file must grow by less
        // than 16,384 bytes, one second of stream, so it must stop at or near 120,000 and stay
        // under 136,384 bytes.
        Host.await("120 KB of the stream in the cache", () -> cache.length() >= 120_000, Host.TIMEOUT_MS);
        Host.idle(2000); // the stream goes on at 16 KB/s
        assertTrue("cached " + cache.length(), cache.length() < 120_000 + 16_384);
    }

    @Test
    public void job7_recommendedRowsShowStationsAndATapPlaysIt() {
        DBManager db = new DBManager(app());
        // A recent choice ("c") and a bookmark ("b") fill rows l3 and l4 with one station each.
        db.SaveUserChoiceInDB("19", "Radio City", "c");
        db.SaveUserChoiceInDB("23", "Capital FM London", "b");
        MainActivity player = open(station(1, "Radio Foorti", 1, "Bangladesh"));
        // Both country rows l1 and l2 must hold exactly 10 stations.
        awaitRows(player, R.id.l1, 10);
        awaitRows(player, R.id.l2, 10);
        assertEquals("Bangladesh Betar", rowName(player, R.id.l1, 0));
        assertEquals("Radio City", rowName(awaitRows(player, R.id.l3, 1), R.id.l3, 0));
        assertEquals("Capital FM London", rowName(awaitRows(player, R.id.l4, 1), R.id.l4, 0));

        // The first row of l1 is station 7; tapping it switches the screen and the saved link to
        // that station.
        tapRow(player, R.id.l1, 0);
        assertEquals("Bangladesh Betar", text(player, R.id.txtRadioStationName));
        assertEquals(STREAM + "7.mp3", prefsUrl());
        drive(VitamioPlayer.class, awaitService(VitamioPlayer.class, null));
        // The newly driven player must request station 7's stream from the backend.
        Host.await("the stream of station 7", () -> StandInBackend.requests().contains("GET " + STREAM + "7.mp3"), Host.TIMEOUT_MS);
    }

    @Test
    public void job8_bookmarkAndUnbookmarkThePlayingStation() {
        MainActivity player = open(station(5, "Dhaka FM", 1, "Bangladesh"));
        tap(player, R.id.imgBtnBookmark);
        assertEquals("Dhaka FM has been bookmarked.", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("5"), new DBManager(app()).getAllUserChoiceActivity("b"));

        tap(player, R.id.imgBtnBookmark);
        assertEquals("Dhaka FM has been removed from bookmarked list.", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), new DBManager(app()).getAllUserChoiceActivity("b"));
    }

    // ------------------------------------------------------------------ rules and error paths

    @Test
    public void aRecentStationOfAnotherCountryReloadsTheRowsForThatCountry() {
        new DBManager(app()).SaveUserChoiceInDB("19", "Radio City", "c");
        MainActivity player = open(station(1, "Radio Foorti", 1, "Bangladesh"));
        awaitRows(player, R.id.l1, 10);
        awaitRows(player, R.id.l3, 1);

        // Recent station 19 belongs to another country, so l1 must reload with that country's 4
        // stations, led by the tapped one.
        tapRow(player, R.id.l3, 0);
        assertEquals("Radio City", text(player, R.id.txtRadioStationName));
        assertEquals("India", text(player, R.id.txtRadioStationCountryName));
        Host.await("India's popular stations", () -> rows(player, R.id.l1) == 4 && "Radio City".equals(rowName(player, R.id.l1, 0)), Host.TIMEOUT_MS);
    }

    @Test
    public void aStreamThatFailsShowsTheErrorDialogAndThePlayButton() {
        // Station 4's stream fails in this test, so the player reports an error instead of
        // playing.
        MainActivity player = open(station(4, "Radio Dhoni", 1, "Bangladesh"));
        drive(VitamioPlayer.class, awaitService(VitamioPlayer.class, null));
        Host.await("the error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null, Host.TIMEOUT_MS);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Sorry, this radio could not be played! Please try again later.", String.valueOf(shadowOf(dialog).getMessage()));
        assertEquals("off", player.findViewById(R.id.imgBtnStop).getContentDescription());
    }

    @Test
    public void playAfterStopStartsTheSameStationAgain() {
        MainActivity player = open(station(2, "Radio Today", 1, "Bangladesh"));
        tap(player, R.id.imgBtnStop);
        // After stop the saved link is replaced by "change".
        assertEquals("change", prefsUrl());
        forgetServices();

        // Stop is a toggle: a second tap restores the station's link and starts the player again.
        tap(player, R.id.imgBtnStop);
        assertEquals(STREAM + "2.mp3", prefsUrl());
        assertNotNull(awaitService(VitamioPlayer.class, null));
        assertEquals("on", player.findViewById(R.id.imgBtnStop).getContentDescription());
    }

    @Test
    public void reopeningThePlayingStationKeepsItPlaying() {
        open(station(1, "Radio Foorti", 1, "Bangladesh"));
        drive(VitamioPlayer.class, awaitService(VitamioPlayer.class, null));
        Host.await("the player running", () -> VitamioPlayer.isServiceRunning, Host.TIMEOUT_MS);
        forgetServices();

        // Opening the station that already plays must not start the player again. The wait for a
        // clickable button inside open comes after any such start.
        MainActivity again = open(station(1, "Radio Foorti", 1, "Bangladesh")); // a restart would come before the button is clickable
        drainServices();
        assertTrue("the player was restarted: " + started, started.stream().noneMatch(i -> isFor(i, VitamioPlayer.class)));
        assertEquals("on", again.findViewById(R.id.imgBtnStop).getContentDescription());
        assertTrue(again.findViewById(R.id.imgBtnStop).isClickable());
    }

    @Test
    public void tappingARecommendedStationDoesNotHoldTheScreen() {
        MainActivity player = open(station(1, "Radio Foorti", 1, "Bangladesh"));
        awaitRows(player, R.id.l1, 10);
        waitForPicture(player, R.id.l1, 0);
        // Times only the click itself on the main thread; it must take under 1000 ms.
        long start = System.nanoTime();
        row(player, R.id.l1).getChildAt(0).performClick();
        long millis = (System.nanoTime() - start) / 1_000_000;
        assertTrue("the tap held the main thread for " + millis + " ms", millis < 1000);
    }

    @Test
    public void aRecommendedStationWhosePictureIsNotLoadedYetPlaysAndBecomesThePlayingPicture() {
        MainActivity player = open(station(1, "Radio Foorti", 1, "Bangladesh"));
        awaitRows(player, R.id.l1, 10);
        Host.await("the playing picture", () -> MainActivity.radioImage != null, Host.TIMEOUT_MS);
        Bitmap before = MainActivity.radioImage;
        waitForPicture(player, R.id.l1, 0);
        // Removes the row's picture from Picasso's memory cache, so the tap has to load it again
        // before it can become the playing picture.
        Picasso.get().invalidate(((CustomButtonComponent) row(player, R.id.l1).getChildAt(0)).getRadioDetails().getImageUrl()); // not in memory: loaded anew
        tapRow(player, R.id.l1, 0);
        assertNotNull(awaitService(VitamioPlayer.class, null));
        // Compares by reference: a new Bitmap object means the tapped station's picture replaced
        // the old one.
        Host.await("the tapped station's picture", () -> MainActivity.radioImage != before, Host.TIMEOUT_MS);
    }

    @Test
    public void aStationWithoutItsCountryIdOpensWithoutTheCountryRows() {
        Intent intent = station(1, "Radio Foorti", 1, "Bangladesh");
        // Without "catId", the country row l1 stays empty.
        intent.removeExtra("catId");
        MainActivity player = open(intent);
        assertEquals(0, rows(player, R.id.l1));
    }

    // ------------------------------------------------------------------ helpers (shared)

    static Application app() {
        return Host.application();
    }

    /** What Robolectric keeps between tests in the app's static fields, and the backend. */
    static void resetApp() throws Exception {
        // Host.setUp runs first, before the app's static fields are cleared.
        Host.setUp();
        StandInBackend.clearRequests();
        MainActivity.isRadioPlaying = false;
        MainActivity.activityAlive = false;
        MainActivity.radioImage = null;
        VitamioPlayer.isServiceRunning = false;
        VitamioRecorderPlayer.isServiceRunning = false;
        // Private static fields are cleared by name. A renamed field makes getDeclaredField throw,
        // so setUp fails instead of leaving state behind.
        setStatic(VitamioPlayer.class, "MAIN_ACTIVITY", null);
        setStatic(AppNotification.class, "instance", null);
        for (String name : new String[] {"builder", "mNotification", "mNotificationManager"}) {
            setStatic(ForegroundService.class, name, null);
        }
        Utils.screenStack = null;
        started.clear();
        services.clear();
    }

    static void destroyServices() {
        for (ServiceController<?> service : services) {
            try {
                // A test may have destroyed its controller already; the resulting exception is
                // ignored so the other controllers still get destroyed.
                service.destroy();
            } catch (RuntimeException ignored) {
                // already destroyed by the test
            }
        }
        services.clear();
    }

    private static void setStatic(Class<?> type, String field, Object value) throws Exception {
        Field f = type.getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** The intent a station row of RadioListView sends to MainActivity. */
    static Intent station(int id, String name, int countryId, String country) {
        // The id goes into both the stream link and "rid"; all values are put as strings.
        return new Intent(app(), MainActivity.class).putExtra("stationLink", STREAM + id + ".mp3").putExtra("rid", "" + id)
                .putExtra("catId", "" + countryId).putExtra("Category_Name", country).putExtra("radioName", name);
    }

    /** Opens the player screen and waits until it shows the station (c.php) and has started the player service. */
    static MainActivity open(Intent intent) {
        return open(intent, intent.getStringExtra("radioName"));
    }

    static MainActivity open(Intent intent, String name) {
        // Waits until the station's name shows, and then until the play button is clickable.
        MainActivity player = Host.launch(MainActivity.class, intent);
        Host.await("the station name " + name, () -> name.equals(text(player, R.id.txtRadioStationName)), Host.TIMEOUT_MS);
        Host.await("the play button clickable", () -> player.findViewById(R.id.imgBtnStop).isClickable(), Host.TIMEOUT_MS);
        return player;
    }

    static String prefsUrl() {
        // Mode 0 is MODE_PRIVATE. "nothing" is returned when no link has been saved.
        return app().getSharedPreferences("myPrefs", 0).getString("url", "nothing");
    }

    static String text(Activity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }

    /** A user's tap: only on a view shown and clickable. */
    static void tap(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue("not shown: " + view, view.isShown());
        assertTrue("not clickable: " + view, view.isClickable());
        view.performClick();
        // Lets the work posted by the click run before the test goes on.
        Host.step();
    }

    private static void drainServices() {
        // Moves every start recorded by Robolectric into started, where it stays until claimed or
        // forgotten.
        for (Intent i = shadowOf(app()).getNextStartedService(); i != null; i = shadowOf(app()).getNextStartedService()) {
            started.add(i);
        }
    }

    /** Forgets the services started and stopped so far. */
    private static void forgetServices() {
        drainServices();
        started.clear();
        // Stops recorded so far are read and discarded.
        while (shadowOf(app()).getNextStoppedService() != null) {
            continue;
        }
    }

    private static boolean isFor(Intent intent, Class<?> service) {
        return intent.getComponent() != null && service.getName().equals(intent.getComponent().getClassName());
    }

    /** Waits for the app to start that service (with that action, if not null); takes its intent off the list. */
    static Intent awaitService(Class<?> service, String action) {
        // One-element array so the lambda can hand the found intent back.
        Intent[] found = new Intent[1];
        Host.await(service.getSimpleName() + " " + action, () -> {
            drainServices();
            for (Iterator<Intent> it = started.iterator(); it.hasNext(); ) {
                Intent i = it.next();
                // A null action matches any action of that service; only the first match is taken,
                // and the rest stay in started.
                if (isFor(i, service) && (action == null || action.equals(i.getAction()))) {
                    it.remove();
                    found[0] = i;
                    return true;
                }
            }
            return false;
        }, Host.TIMEOUT_MS);
        return found[0];
    }

    /** Runs a service the app started, as Android does; destroyed after the test. */
    static <S extends android.app.Service> ServiceController<S> drive(Class<S> type, Intent intent) {
        // Each call builds a new instance and always passes start id 1.
        ServiceController<S> controller = Robolectric.buildService(type, intent).create().startCommand(0, 1);
        services.add(controller);
        return controller;
    }

    private static LinearLayout row(Activity activity, int id) {
        return (LinearLayout) activity.findViewById(id);
    }

    private static int rows(Activity activity, int id) {
        return row(activity, id).getChildCount();
    }

    private static MainActivity awaitRows(MainActivity activity, int id, int count) {
        // Waits for exactly count rows, so a row holding more than expected keeps the wait going
        // until the timeout.
        Host.await(count + " rows in " + activity.getResources().getResourceEntryName(id), () -> rows(activity, id) == count, Host.TIMEOUT_MS);
        return activity;
    }

    private static String rowName(Activity activity, int id, int index) {
        return String.valueOf(((TextView) row(activity, id).getChildAt(index).findViewById(R.id.station_name)).getText());
    }

    private static void waitForPicture(Activity activity, int id, int index) {
        // The picture view inside the row's button at that index.
        ImageView picture = row(activity, id).getChildAt(index).findViewById(R.id.btn_background_img);
        Host.await("the station's picture", () -> picture.getDrawable() != null, Host.TIMEOUT_MS);
    }

    /** Taps a recommended station once its picture shows; the services started before are forgotten. */
    private static void tapRow(Activity activity, int id, int index) {
        waitForPicture(activity, id, index);
        forgetServices();
        View button = row(activity, id).getChildAt(index);
        assertTrue(button.isShown() && button.isClickable());
        button.performClick();
        Host.step();
    }

    private static AudioManager.OnAudioFocusChangeListener awaitFocusListener(ServiceController<VitamioPlayer> service) {
        // Waits until the player plays, then returns the listener of the latest focus request the
        // shadow AudioManager recorded at that point.
        Host.await("the player prepared", () -> service.get().player != null && service.get().player.isPlaying(), Host.TIMEOUT_MS);
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        return shadowOf(audio).getLastAudioFocusRequest().listener;
    }

    private static float volume(VitamioPlayer service) throws Exception {
        // Reads the private "volume" field by reflection from the player object's own class.
        Field f = service.player.getClass().getDeclaredField("volume");
        f.setAccessible(true);
        return f.getFloat(service.player);
    }
}
