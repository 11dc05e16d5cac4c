/*
 * Checks with Robolectric how the saved "AdsShow" and "NumberOfClick" settings steer ads. They
 * decide whether the country and station lists get an AdmobAdapterWrapper, and when opening or
 * restarting a station requests an interstitial, seen as the "count" in "AppsAdsCounter" dropping
 * to 0. Each test saves or loads settings, clicks list rows through the Host helpers, opens
 * MainActivity from the last started intent and reads the counter after each step.
 */
package com.apps.liveonlineradio;

import static com.apps.liveonlineradio.host.Host.TIMEOUT_MS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.apps.liveonlineradio.activities.CustomizedListView;
import com.apps.liveonlineradio.activities.LocalRadioActivity;
import com.apps.liveonlineradio.activities.MainActivity;
import com.apps.liveonlineradio.activities.RadioListView;
import com.apps.liveonlineradio.host.Host;
import com.clockbyte.admobadapter.AdmobAdapterWrapper;

import java.util.Arrays;
import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 21: ads when the settings turn them on; the stand-in ads never fill. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() throws Exception {
        PlayerTest.resetApp();
    }

    /** Settings as LocalRadioFetcher saves them from setting_v_3_2.php. */
    private static void settings(String adsShow, String numberOfClick) {
        // Only AdsShow and NumberOfClick vary between tests; DBVersion and UserCountry are fixed
        // values.
        HashMap<String, String> settings = new HashMap<>();
        settings.put("AdsShow", adsShow);
        settings.put("NumberOfClick", numberOfClick);
        settings.put("DBVersion", "3");
        settings.put("UserCountry", "Bangladesh");
        new SharedPreferenceManager(Host.application()).SaveRadioAppsSettins(settings);
    }

    /** The interstitial counter the app keeps (SharedPreferenceManager.AppsClickIncrease / isBigAdsShow). */
    private static int clicks() {
        // Defaults to 1 when nothing is saved, which is the starting value in the counter traces
        // below.
        return Host.application().getSharedPreferences("AppsAdsCounter", 0).getInt("count", 1);
    }

    private static ListView rowsOf(Activity screen) {
        // Also waits for laid-out child views, since clickRow passes getChildAt(row), which is
        // null before the list has drawn its rows.
        Host.await("rows on " + screen.getClass().getSimpleName(),
                () -> Host.hasRows(screen) && Host.findListView(screen).getChildCount() > 0, TIMEOUT_MS);
        return Host.findListView(screen);
    }

    private static void clickRow(ListView list, int row) {
        // Passes the row index as both position and id; this matches only while the list is
        // scrolled to its top, as it is at launch.
        list.performItemClick(list.getChildAt(row), row, row);
    }

    private static MainActivity openPlayer() {
        MainActivity player = Host.launchStartedActivity(MainActivity.class, TIMEOUT_MS);
        Host.await("the station playing", () -> MainActivity.isRadioPlaying, TIMEOUT_MS);
        return player;
    }

    @Test
    public void job21_adsOnWrapTheListsAndTheInterstitialComesAfterNumberOfClicks() {
        settings("1", "5");
        ListView countries = rowsOf(Host.launch(CustomizedListView.class, new Intent(Host.application(), CustomizedListView.class)));
        assertTrue(countries.getAdapter() instanceof AdmobAdapterWrapper);
        assertEquals(4, countries.getAdapter().getCount());

        // The intents from the first three clicks are each taken off the queue, leaving the fourth
        // for the assert and launchStartedActivity below.
        for (int i = 0; i < 3; i++) {
            clickRow(countries, 2);
            shadowOf(Host.application()).getNextStartedActivity();
        }
        clickRow(countries, 2);
        assertEquals("United Kingdom", Host.peekStartedActivity().getStringExtra("categoryName"));
        RadioListView uk = Host.launchStartedActivity(RadioListView.class, TIMEOUT_MS);
        ListView stations = rowsOf(uk);
        assertTrue(stations.getAdapter() instanceof AdmobAdapterWrapper);
        // Counter trace: 1 by default plus one per country click, 1 + 4 = 5.
        assertEquals(4 + 1, clicks());

        clickRow(stations, 1);
        // The station click makes it 6, which meets NumberOfClick 5 and the floor of 5, so opening
        // the player asks for the interstitial.
        assertEquals(6, clicks());
        MainActivity player = openPlayer();

        assertEquals("Heart UK", ((TextView) player.findViewById(R.id.txtRadioStationName)).getText().toString());
        assertEquals("the interstitial was asked for and the counter reset", 0, clicks());
        assertEquals("the native ad never fills", 0, ((ViewGroup) player.findViewById(R.id.native_advance_ads)).getChildCount());
        assertEquals("on", String.valueOf(player.findViewById(R.id.imgBtnStop).getContentDescription()));
    }

    @Test
    public void job21_adsTurnedOffByTheSettingsLeaveListsPlainAndNoInterstitial() {
        Activity local = Host.launchApp(TIMEOUT_MS);
        assertTrue(local instanceof LocalRadioActivity);
        assertEquals("0", Host.application().getSharedPreferences("AppsSettings", 0).getString("AdsShow", null));
        ListView stations = rowsOf(local);
        assertFalse(stations.getAdapter() instanceof AdmobAdapterWrapper);

        // Four clicks on the first station; only the last started intent is left for openPlayer to
        // launch.
        for (int i = 0; i < 4; i++) {
            clickRow(stations, 0);
            if (i < 3) {
                shadowOf(Host.application()).getNextStartedActivity();
            }
        }
        // 1 + 4 = 5 meets NumberOfClick 5, yet with AdsShow "0" the player must leave it at 5.
        assertEquals(5, clicks());
        openPlayer();
        assertEquals("no interstitial: the counter is kept", 5, clicks());
    }

    @Test
    public void job21_interstitialNeedsNumberOfClicksAndAtLeastFive() {
        settings("1", "3");
        clickRow(rowsOf(Host.launch(CustomizedListView.class, new Intent(Host.application(), CustomizedListView.class))), 3);
        clickRow(rowsOf(Host.launchStartedActivity(RadioListView.class, TIMEOUT_MS)), 0);
        MainActivity player = openPlayer();
        // Counter trace: 1, then the country and station clicks make 3; 3 reaches NumberOfClick 3
        // but is below 5, so opening keeps it.
        assertEquals(3, clicks());

        android.view.View playButton = player.findViewById(R.id.imgBtnStop);
        int[] seen = new int[2];
        // Each stop-then-play pair adds one, on play only: the first pair gives 4, still below 5;
        // the second gives 5, so the interstitial comes and the counter is 0.
        for (int i = 0; i < 2; i++) {
            playButton.performClick(); // stop
            playButton.performClick(); // play again: one more click, then the interstitial rule
            seen[i] = clicks();
        }
        assertEquals("4 clicks >= NumberOfClick 3 but < 5: no interstitial; at 5 it comes and the counter resets",
                Arrays.asList(4, 0), Arrays.asList(seen[0], seen[1]));
    }
}
