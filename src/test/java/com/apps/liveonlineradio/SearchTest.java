/* Job 5: search stations, 3+ letters, 1 s after typing stops. */
package com.apps.liveonlineradio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.apps.liveonlineradio.activities.MainActivity;
import com.apps.liveonlineradio.activities.SearchRadioList;
import com.apps.liveonlineradio.host.Host;
import com.apps.liveonlineradio.host.StandInBackend;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    /**
     * Views of the launched screen, looked up once per test in setUp.
     */
    private SearchRadioList search;
    private EditText box;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        PlayerTest.resetApp();
        // A new SearchRadioList is launched for each test, after the app reset.
        search = Host.launch(SearchRadioList.class, new Intent(Host.application(), SearchRadioList.class));
        box = search.findViewById(R.id.EditText01);
        list = search.findViewById(R.id.ListView01);
    }

    @Test
    public void job5_searchRunsOneSecondAfterTypingStopsAndOpensTheClickedStation() {
        // Seven letters 400 ms apart: each keystroke restarts the 1 s delay, so 2.8 s pass with no
        // search sent.
        for (char letter : "capital".toCharArray()) {
            box.append(String.valueOf(letter));
            advance(400);
        }
        assertEquals("still typing: no search yet", List.of(), searches());
        // The 400 ms and 600 ms after the last letter add up to the 1 s quiet period, so the
        // single search fires.
        advance(600);
        Host.await("2 results", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2, Host.TIMEOUT_MS);
        // Only one request reaches e.php, and it carries the whole word, so no shorter prefix was
        // searched.
        assertEquals(List.of("POST http://api.station-host.example/androidWebService/e.php radioName=capital"), searches());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.progressBar).getVisibility());
        assertEquals(Arrays.asList("Radio Capital", "Capital FM London"), Host.rows(list));

        Host.idle(100);
        // Row 1 is Capital FM London, and the station extras checked below come from the search
        // response.
        shadowOf(list).performItemClick(1);
        Intent play = Host.waitForStartedActivity(0);
        assertEquals(MainActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("Capital FM London", play.getStringExtra("radioName"));
        assertEquals("23", play.getStringExtra("rid"));
        assertEquals("3", play.getStringExtra("catId"));
        assertEquals("United Kingdom", play.getStringExtra("Category_Name"));
        // The tap also stores the chosen station name in the shared preferences.
        assertEquals("Capital FM London", new SharedPreferenceManager(search).GetSelectedRadio());
    }

    @Test
    public void aRowTappedWhileTheNextSearchRunsOpensTheStationShown() throws InterruptedException {
        // setText puts in the whole word at once, so the search fires after a single delay.
        box.setText("capital");
        Host.await("2 results", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2, Host.TIMEOUT_MS);
        box.setText("radio");
        // Main-looper tasks run one at a time only until the progress bar shows, which leaves the
        // delivery of the second search's rows still queued.
        while (search.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE) {
            shadowOf(Looper.getMainLooper()).runOneTask(); // up to the next search's start
        }
        long deadline = System.currentTimeMillis() + Host.TIMEOUT_MS;
        // Busy-waits until the second request reaches the backend, which runs off the main thread;
        // the loop gives up at the timeout.
        while (searches().size() < 2 && System.currentTimeMillis() < deadline) {
            Thread.yield();
        }
        Thread.sleep(500); // its answer is in, its rows not yet shown: the main looper does not run
        // Row 1 still shows the first search's result, and the opened station must be that
        // displayed one.
        shadowOf(list).performItemClick(1);
        assertEquals("Capital FM London", Host.waitForStartedActivity(0).getStringExtra("radioName"));
    }

    @Test
    public void underThreeLettersSendsNoSearchAndHidesTheList() {
        box.setText("capital");
        Host.await("results", () -> list.getAdapter() != null && list.getAdapter().getCount() == 2, Host.TIMEOUT_MS);
        StandInBackend.clearRequests();

        // Two letters are below the three-letter minimum; waiting 1.5 s past the delay, plus extra
        // idling, gives any search time to appear.
        box.setText("ca");
        advance(1500);
        Host.idle(500);
        assertEquals(List.of(), searches());
        assertEquals(View.GONE, list.getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void searchWithoutNetworkShowsTheErrorToast() {
        // The backend is started again in finally, so later tests get it back even when the wait
        // fails.
        StandInBackend.stop();
        try {
            box.setText("capital");
            Host.await("the error toast", () -> ShadowToast.getLatestToast() != null, Host.TIMEOUT_MS);
        } finally {
            StandInBackend.start();
        }
        // The toast text has a leading and a trailing space, and both must match.
        assertEquals(" Sorry, there was a network error! ", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, search.findViewById(R.id.progressBar).getVisibility());
    }

    private static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static List<String> searches() {
        // Keeps only search requests and ignores other calls the app makes to the backend.
        return StandInBackend.requests().stream().filter(r -> r.contains("e.php")).collect(Collectors.toList());
    }
}
