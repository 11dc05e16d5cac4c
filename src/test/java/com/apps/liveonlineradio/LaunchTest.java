/* Job 1: the launch, HomeActivity -> LocalRadioFetcher -> LocalRadioActivity or CustomizedListView. */
package com.apps.liveonlineradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.apps.liveonlineradio.activities.CustomizedListView;
import com.apps.liveonlineradio.activities.LocalRadioActivity;
import com.apps.liveonlineradio.host.Host;
import com.apps.liveonlineradio.host.StandInBackend;

import java.util.HashMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Before
    public void setUp() throws Exception {
        PlayerTest.resetApp();
    }

    @Test
    public void job1_launchOpensTheLocalRadioOfTheUsersCountryAndSavesTheSettings() {
        // HomeActivity's onCreate runs LocalRadioFetcher, whose result starts LocalRadioActivity
        // with the country the settings request returned; launchStartedActivity then opens that
        // screen.
        Activity home = Host.launch(Host.launcherIntent());
        LocalRadioActivity local = Host.launchStartedActivity(LocalRadioActivity.class, Host.TIMEOUT_MS);
        assertEquals("1", local.getIntent().getStringExtra("SearchValue"));
        assertEquals("Bangladesh", local.getIntent().getStringExtra("categoryName"));
        Host.await("local radio rows", () -> Host.hasRows(local), Host.TIMEOUT_MS);

        assertEquals("Local Radio", Host.title(local));
        assertEquals(15, Host.rows(Host.findListView(local)).size());
        assertEquals("Radio Foorti", Host.rows(Host.findListView(local)).get(0));
        // Joined into one string so a failed contains check prints every request; %2C is the
        // URL-encoded comma in the country value.
        String log = String.join("\n", StandInBackend.requests());
        assertTrue(log, log.contains("/ipToCountryCode/geoIPApi.php"));
        assertTrue(log, log.contains("/androidWebService/setting_v_3_2.php country=Bangladesh%2CBD"));
        // the settings as the app reads them back: AdsShow "0", NumberOfClick "5", DBVersion "3"
        SharedPreferenceManager settings = new SharedPreferenceManager(home);
        // AdsShow "0" reads back as ads off, and the two numbers come back as ints, 5 and 3.
        assertFalse(settings.IsAppsAdsActive());
        assertEquals(5, settings.AppsAdsNumOfClick());
        assertEquals(3, settings.AppsDBVersion());
    }

    @Test
    public void settingsWithoutARowOpenTheCountryList() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Calls onPostExecute directly on a bare Activity, so no request is made; an empty map
        // counts as no settings row and opens the country list.
        new LocalRadioFetcher(screen).onPostExecute(new HashMap<>()); // what doInBackground gives for "radioSettings": []
        assertEquals(CustomizedListView.class.getName(), Host.peekStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launchWithoutNetworkOpensTheCountryList() {
        // With the backend stopped, both launch requests fail; the finally restarts it even if an
        // assert fails, so the country list below and later tests can load.
        StandInBackend.stop();
        try {
            Activity home = Host.launch(Host.launcherIntent());
            Intent started = Host.waitForStartedActivity(Host.TIMEOUT_MS);
            assertEquals(CustomizedListView.class.getName(), started.getComponent().getClassName());
            assertTrue(home.isFinishing());
            // Ads read as on when no settings were saved, showing the failed launch wrote nothing.
            assertTrue("nothing saved", new SharedPreferenceManager(home).IsAppsAdsActive());
        } finally {
            StandInBackend.start();
        }
        // Timeout 0, since the intent was already awaited above.
        CustomizedListView list = Host.launchStartedActivity(CustomizedListView.class, 0);
        Host.await("country rows", () -> Host.hasRows(list), Host.TIMEOUT_MS);
        assertEquals("Countries", Host.title(list));
    }
}
