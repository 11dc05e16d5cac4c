/* Jobs 2, 3, 4: the country list, a country's stations and the local radio, paged on scrolling; network errors. */
package com.apps.liveonlineradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.apps.liveonlineradio.activities.CustomizedListView;
import com.apps.liveonlineradio.activities.LocalRadioActivity;
import com.apps.liveonlineradio.activities.MainActivity;
import com.apps.liveonlineradio.activities.RadioListView;
import com.apps.liveonlineradio.host.Host;
import com.apps.liveonlineradio.host.StandInBackend;
import com.clockbyte.admobadapter.AdmobAdapterWrapper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    @Before
    public void setUp() throws Exception {
        PlayerTest.resetApp();
    }

    @Test
    public void job2_countryListShowsTheCountriesAndOpensTheStationsOfTheClickedOne() {
        CustomizedListView countries = Host.launch(CustomizedListView.class, new Intent(Host.application(), CustomizedListView.class));
        // showing waits for exactly 4 rows; the wrapper's count equals the four countries, so no
        // ad row is counted.
        ListView list = showing(countries, 4);
        assertTrue("ads on by default: the wrapper", list.getAdapter() instanceof AdmobAdapterWrapper);
        assertEquals(Arrays.asList("Bangladesh", "India", "United Kingdom", "Canada"), Host.rows(list));

        // Row 2 is United Kingdom, whose category id goes to the stations screen as SearchValue
        // "3".
        click(list, 2);
        RadioListView stations = Host.launchStartedActivity(RadioListView.class, 0);
        assertEquals("3", stations.getIntent().getStringExtra("SearchValue"));
        showing(stations, 3);
        assertEquals("United Kingdom Radio Stations", Host.title(stations));
        assertEquals(Arrays.asList("Capital FM London", "Heart UK", "Smooth Radio"), Host.rows(Host.findListView(stations)));
    }

    @Test
    public void job3_countryStationsLoadMoreAtTheEndAndOpenThePlayer() {
        // Saves AdsShow "0" so the list adapter is not an AdmobAdapterWrapper and getCount gives
        // the station rows alone.
        adsOff();
        RadioListView stations = Host.launch(RadioListView.class, new Intent(Host.application(), RadioListView.class)
                .putExtra("SearchValue", "1").putExtra("categoryName", "Bangladesh"));
        ListView list = showing(stations, 15);
        // The first page comes from b.php with the category id and holds 15 rows.
        assertTrue(requests().contains("POST http://apps2.radio-feed.example/androidWebService/b.php id=1"));

        // Reaching the end requests GetRadioChunk.php with index=15, the number of rows shown so
        // far, and appends 3 more: 15 + 3 = 18.
        scrollToEnd(list);
        Host.await("18 rows", () -> list.getAdapter().getCount() == 18, Host.TIMEOUT_MS);
        assertTrue(requests().contains("POST http://apps2.radio-feed.example/androidWebService/GetRadioChunk.php index=15&id=1"));
        assertEquals("Radio Next", Host.rows(list).get(17));

        // Position 15 is the 16th station, so the player gets rid "16"; in this data rid is
        // position + 1.
        click(list, 15);
        Intent play = Host.waitForStartedActivity(0);
        assertPlays(play, "Asian Radio", "16", "1", "Bangladesh");
    }

    @Test
    public void pagingStopsOnceAllStationsAreShown() {
        adsOff();
        RadioListView stations = Host.launch(RadioListView.class, new Intent(Host.application(), RadioListView.class)
                .putExtra("SearchValue", "1").putExtra("categoryName", "Bangladesh"));
        ListView list = showing(stations, 15);
        scrollToEnd(list);
        Host.await("18 rows", () -> list.getAdapter().getCount() == 18, Host.TIMEOUT_MS);

        // A second scroll to the end after all 18 rows must send no new chunk request: one
        // GetRadioChunk.php request in all, and the count stays 18.
        scrollToEnd(list);
        Host.idle(1000);
        assertEquals(18, list.getAdapter().getCount());
        assertEquals(1, requests().stream().filter(r -> r.contains("GetRadioChunk.php")).count());
    }

    @Test
    public void job4_localRadioLoadsFromTheHttpsBackendAndOpensThePlayer() {
        LocalRadioActivity local = Host.launch(LocalRadioActivity.class, new Intent(Host.application(), LocalRadioActivity.class)
                .putExtra("SearchValue", "1").putExtra("categoryName", "Bangladesh"));
        ListView list = showing(local, 15);
        // Local radio uses the https base address, where RadioListView above uses the http one;
        // the request bodies are the same.
        assertTrue(requests().contains("POST https://api.radio-backend.example/androidWebService/b.php id=1"));

        scrollToEnd(list);
        Host.await("18 rows", () -> list.getAdapter().getCount() == 18, Host.TIMEOUT_MS);
        assertTrue(requests().contains("POST https://api.radio-backend.example/androidWebService/GetRadioChunk.php index=15&id=1"));

        // Position 4 gives rid "5", by the same position + 1 rule.
        click(list, 4);
        assertPlays(Host.waitForStartedActivity(0), "Dhaka FM", "5", "1", "Bangladesh");
    }

    @Test
    public void networkErrorOnAListShowsTheToastAndTheReloadButtonThatBringsTheRows() {
        // The backend is down only while each screen launches and shows its error; finally
        // restarts it even if the wait fails, so the reload click can load.
        for (Class<? extends Activity> screen : List.of(CustomizedListView.class, RadioListView.class, LocalRadioActivity.class)) {
            ShadowToast.reset();
            StandInBackend.stop();
            Activity shown;
            try {
                shown = Host.launch(screen, new Intent(Host.application(), screen).putExtra("SearchValue", "4").putExtra("categoryName", "Canada"));
                Host.await("the error toast", () -> ShadowToast.getLatestToast() != null, Host.TIMEOUT_MS);
            } finally {
                StandInBackend.start();
            }
            assertEquals(" Sorry, there was a network error! ", ShadowToast.getTextOfLatestToast());
            View reload = shown.findViewById(R.id.imgBtnReload);
            assertEquals(screen.getSimpleName(), View.VISIBLE, reload.getVisibility());
            assertEquals(View.GONE, Host.findListView(shown).getVisibility());

            reload.performClick();
            // After reload the country list shows its 4 countries, and the two station lists show
            // 2 rows for SearchValue "4".
            ListView list = showing(shown, screen == CustomizedListView.class ? 4 : 2);
            assertEquals(View.VISIBLE, list.getVisibility());
            assertEquals(View.GONE, reload.getVisibility());
            assertEquals("its word goes with it", View.GONE, shown.findViewById(R.id.txtReload).getVisibility());
        }
    }

    // ---------------------------------------------------------------- helpers

    private static void adsOff() {
        HashMap<String, String> settings = new HashMap<>();
        settings.put("AdsShow", "0");
        settings.put("NumberOfClick", "5");
        new SharedPreferenceManager(Host.application()).SaveRadioAppsSettins(settings);
    }

    private static ListView showing(Activity activity, int rows) {
        // Needs the exact count, so a half-loaded list or one with an extra page does not pass.
        Host.await(rows + " rows", () -> Host.hasRows(activity) && Host.findListView(activity).getAdapter().getCount() == rows, Host.TIMEOUT_MS);
        return Host.findListView(activity);
    }

    private static List<String> requests() {
        return StandInBackend.requests();
    }

    /** The user scrolls to the last row and lets go: the list shows it and reports the scroll ending. */
    private static void scrollToEnd(ListView list) {
        // Selecting the last row and idling lets layout run so getLastVisiblePosition is count -
        // 1. A listener such as OnScrollFinishListener acts only on SCROLL_STATE_IDLE with the
        // last row visible, hence the touch-then-idle pair.
        list.setSelection(list.getCount() - 1);
        Host.idle(100);
        AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    private static void click(ListView list, int position) {
        list.setSelection(position);
        Host.idle(100);
        // getChildAt counts from the first visible row: position 15 with row 10 first on screen is
        // child 5.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertTrue("row " + position + " shown", row != null && row.isShown());
        // The id comes from the list's adapter, so a wrapped list gets its own id for that
        // position.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    private static void assertPlays(Intent play, String name, String rid, String catId, String category) {
        assertEquals(MainActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(name, play.getStringExtra("radioName"));
        assertEquals(rid, play.getStringExtra("rid"));
        assertEquals(catId, play.getStringExtra("catId"));
        assertEquals(category, play.getStringExtra("Category_Name"));
        // Station links end in /stream/<rid>.mp3, so rid "16" needs a link ending /stream/16.mp3.
        assertTrue(play.getStringExtra("stationLink").endsWith("/stream/" + rid + ".mp3"));
    }
}
