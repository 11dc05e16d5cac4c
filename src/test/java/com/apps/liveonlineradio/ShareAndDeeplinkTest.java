/*
 * Covers sharing a station and opening a shared link, using PlayerTest's helpers. The share button
 * must start a chooser around a plain-text SEND whose text carries the station's link. A browsable
 * VIEW intent for such a link must resolve to MainActivity, load the station, start VitamioPlayer
 * and lead back to the country list. Both tests read StandInBackend's request log to check the
 * call the screen made. Each test starts with PlayerTest.resetApp and ends with destroyServices.
 */
package com.apps.liveonlineradio;

import static com.apps.liveonlineradio.PlayerTest.STREAM;
import static com.apps.liveonlineradio.PlayerTest.app;
import static com.apps.liveonlineradio.PlayerTest.open;
import static com.apps.liveonlineradio.PlayerTest.station;
import static com.apps.liveonlineradio.PlayerTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.apps.liveonlineradio.activities.CustomizedListView;
import com.apps.liveonlineradio.activities.MainActivity;
import com.apps.liveonlineradio.host.Host;
import com.apps.liveonlineradio.host.StandInBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Jobs 11 (share the playing station) and 19 (open a shared link). */
@RunWith(RobolectricTestRunner.class)
public class ShareAndDeeplinkTest {

    @Before
    public void setUp() throws Exception {
        PlayerTest.resetApp();
    }

    @After
    public void tearDown() {
        PlayerTest.destroyServices();
    }

    @Test
    public void job11_sharesTheLinkOfThePlayingStation() {
        MainActivity player = open(station(5, "Dhaka FM", 1, "Bangladesh"));
        tap(player, R.id.imgBtnFbShare);
        // The chooser starts only after a request to the backend, so the test waits up to the
        // timeout for it.
        Intent chooser = Host.waitForStartedActivity(Host.TIMEOUT_MS);
        assertNotNull("no chooser", chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Now i am listening https://www.streamhub.example/listen?a=dhaka-fm", send.getStringExtra(Intent.EXTRA_TEXT));
        // The share request sends the name and the country, lower-cased and form-encoded: a space
        // becomes + and the comma becomes %2C.
        assertTrue(StandInBackend.requests().stream().anyMatch(r -> r.contains("/sharelink.php share=dhaka+fm%2Cbangladesh")));
    }

    @Test
    public void job19_aSharedLinkOpensThePlayerWithItsStationAndBackGoesToTheCountries() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.streamhub.example/listen?a=dhaka-fm"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolving through the package manager proves the manifest's intent filter matches the
        // link, not just that the class exists.
        ResolveInfo handler = app().getPackageManager().resolveActivity(link, 0);
        assertEquals(MainActivity.class.getName(), handler.activityInfo.name);

        // The resolved class is set on the intent, so the same link launches the activity found
        // above.
        MainActivity player = open(link.setClassName(app(), handler.activityInfo.name), "Dhaka FM");
        // The link's query value is posted as post_name to look up the station.
        assertTrue(StandInBackend.requests().stream().anyMatch(r -> r.endsWith("/AppDeeplink.php post_name=dhaka-fm")));
        assertEquals("Bangladesh", PlayerTest.text(player, R.id.txtRadioStationCountryName));
        assertEquals(STREAM + "5.mp3", PlayerTest.prefsUrl());
        assertNotNull(PlayerTest.awaitService(VitamioPlayer.class, null));

        // Back must finish the player and start the country list with CLEAR_TOP, which drops any
        // activities above it in the task.
        player.onBackPressed();
        assertTrue(player.isFinishing());
        Intent next = Host.peekStartedActivity();
        assertEquals(CustomizedListView.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
