/*
 * Tests the favourites (type "b") and recently played (type "c") screens under Robolectric.
 * Choices saved through DBManager are listed and fetched from the backend by id, removed through a
 * confirm dialog, and opened in the player. choose writes the rows, and open launches a screen
 * with the choiceType extra and waits for its rows. assertOpensAndSaves compares the started
 * player intent with the one saved in preferences. Each test begins with PlayerTest.resetApp.
 */
package com.apps.liveonlineradio;

import static com.apps.liveonlineradio.host.Host.TIMEOUT_MS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.apps.liveonlineradio.activities.BookmarkedRadioActivity;
import com.apps.liveonlineradio.activities.MainActivity;
import com.apps.liveonlineradio.activities.UserChoiceActivity;
import com.apps.liveonlineradio.host.Host;
import com.apps.liveonlineradio.host.StandInBackend;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 9 (favourites list, remove one) and 10 (recently played list). */
@RunWith(RobolectricTestRunner.class)
public class UserChoiceTest {

    @Before
    public void setUp() throws Exception {
        PlayerTest.resetApp();
    }

    /** Stores the choices as MainActivity does (BookmarkRadio "b", StartStopRadio "c"), oldest first. */
    private static void choose(String type, String... idAndName) {
        // The arguments come in id, name pairs, so callers pass an even number of them.
        DBManager db = new DBManager(Host.application());
        for (int i = 0; i < idAndName.length; i += 2) {
            db.SaveUserChoiceInDB(idAndName[i], idAndName[i + 1], type);
        }
    }

    /** Opens the list screen as the bottom bar buttons do (choiceType extra) and waits for its rows. */
    private static <T extends Activity> T open(Class<T> screen, String type, int rows) {
        T activity = Host.launch(screen, new Intent(Host.application(), screen).putExtra("choiceType", type));
        // With no rows expected there is nothing to wait for, so a fixed 300 ms idle lets the
        // screen settle before the checks.
        if (rows > 0) {
            // Waits for laid-out children, not just the adapter count, because the tests reach
            // rows by child index.
            Host.await(rows + " rows", () -> Host.hasRows(activity) && Host.findListView(activity).getChildCount() >= rows, TIMEOUT_MS);
        } else {
            Host.idle(300);
        }
        return activity;
    }

    private static View deleteIcon(ListView list, int row) {
        return list.getChildAt(row).findViewById(R.id.imgBtnRecordDelete);
    }

    private static void click(Dialog dialog, int buttonId) {
        dialog.findViewById(buttonId).performClick();
        // The 100 ms idle lets the click handling and the list refresh run before the assertions.
        Host.idle(100);
    }

    @Test
    public void job9_favouritesListShowsBookmarksAndRemovesOne() {
        choose("b", "3", "ABC Radio", "7", "Bangladesh Betar");
        BookmarkedRadioActivity screen = open(BookmarkedRadioActivity.class, "b", 2);
        ListView list = Host.findListView(screen);

        assertEquals("Favourite Radio", Host.title(screen));
        // Newest first: ids saved as 3 then 7 are shown as 7 then 3, and the backend request lists
        // them in the same order, joined by an encoded comma.
        assertEquals(Arrays.asList("Bangladesh Betar | Delete", "ABC Radio | Delete"), Host.rows(list));
        assertTrue(StandInBackend.requests().toString(),
                StandInBackend.requests().contains("POST http://apps.stations.example/androidWebService/UserChoice.php idList=7%2C3"));

        // Row 1 is ABC Radio, id 3, the older bookmark.
        deleteIcon(list, 1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Do you  want to remove?", ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString());
        click(dialog, cn.pedant.SweetAlert.R.id.confirm_button);

        // The same dialog switches to a success state instead of closing, so its title is read
        // after the confirm click.
        assertEquals("Deleted!", ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText().toString());
        assertEquals(Arrays.asList("Bangladesh Betar | Delete"), Host.rows(list));
        // Only id 7 remains in the database for type "b".
        assertEquals(Arrays.asList("7"), new DBManager(screen).getAllUserChoiceActivity("b"));
    }

    @Test
    public void job9_cancellingTheRemovalKeepsTheFavourite() {
        choose("b", "3", "ABC Radio", "7", "Bangladesh Betar");
        BookmarkedRadioActivity screen = open(BookmarkedRadioActivity.class, "b", 2);
        ListView list = Host.findListView(screen);

        deleteIcon(list, 0).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel closes the dialog and leaves both the list and the database unchanged.
        click(dialog, cn.pedant.SweetAlert.R.id.cancel_button);

        assertTrue(!dialog.isShowing());
        assertEquals(Arrays.asList("Bangladesh Betar | Delete", "ABC Radio | Delete"), Host.rows(list));
        assertEquals(Arrays.asList("7", "3"), new DBManager(screen).getAllUserChoiceActivity("b"));
    }

    @Test
    public void job9_and_job10_emptyListsShowTheirDefaultText() {
        BookmarkedRadioActivity favourites = open(BookmarkedRadioActivity.class, "b", 0);
        assertEmpty(favourites, "Favourite radio");
        UserChoiceActivity recent = open(UserChoiceActivity.class, "c", 0);
        assertEmpty(recent, "Recently played radio");
    }

    private static void assertEmpty(Activity screen, String text) {
        // An empty choice list hides the ListView and shows the default text in its place.
        TextView defaultText = screen.findViewById(R.id.userChoiceDefault);
        assertEquals(View.VISIBLE, defaultText.getVisibility());
        assertEquals(text, defaultText.getText().toString());
        assertEquals(View.GONE, Host.findListView(screen).getVisibility());
    }

    @Test
    public void job9_favouriteRowOpensThePlayerAndSavesItsCountry() {
        choose("b", "23", "Capital FM London", "3", "ABC Radio");
        BookmarkedRadioActivity screen = open(BookmarkedRadioActivity.class, "b", 2);
        // Ids 23 then 3 were saved and are shown newest first, so row 1 is Capital FM London, id
        // 23.
        clickRow(Host.findListView(screen), 1);
        assertOpensAndSaves("Capital FM London", "23", "3", "United Kingdom");
    }

    @Test
    public void job10_recentlyPlayedListShowsTheLatestFirst() {
        // Radio City is chosen twice but shown once, at its latest position, so the order is Radio
        // City then CBC Radio One, and the request holds 19 then 26.
        choose("c", "19", "Radio City", "26", "CBC Radio One", "19", "Radio City");
        UserChoiceActivity screen = open(UserChoiceActivity.class, "c", 2);

        assertEquals("Recently Played Radio", Host.title(screen));
        assertEquals(Arrays.asList("Radio City", "CBC Radio One"), Host.rows(Host.findListView(screen)));
        assertTrue(StandInBackend.requests().toString(),
                StandInBackend.requests().contains("POST http://api.stations.example/androidWebService/UserChoice.php idList=19%2C26"));
    }

    @Test
    public void job10_recentRowOpensThePlayerAndSavesItsCountry() {
        choose("c", "26", "CBC Radio One", "19", "Radio City");
        UserChoiceActivity screen = open(UserChoiceActivity.class, "c", 2);
        clickRow(Host.findListView(screen), 1);
        // Row 1 is the older choice, id 26; its category id and country come from the backend's
        // station data.
        assertOpensAndSaves("CBC Radio One", "26", "4", "Canada");
    }

    private static void clickRow(ListView list, int row) {
        // The ListView's own performItemClick runs the item click listener with the row's position
        // and id.
        list.performItemClick(list.getChildAt(row), row, row);
    }

    /** The player was started for the row, and the mini player bar's intent (read back from the preferences) is the same. */
    private static void assertOpensAndSaves(String name, String rid, String catId, String country) {
        // Both intents must carry the same extras, and the stream link is built from the station
        // id: for id 23 it ends in 23.mp3.
        Intent started = shadowOf(Host.application()).getNextStartedActivity();
        Intent saved = new SharedPreferenceManager(Host.application()).GetPIntentDataFromPreference();
        for (Intent intent : Arrays.asList(started, saved)) {
            assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
            List<String> extras = Arrays.asList(intent.getStringExtra("radioName"), intent.getStringExtra("rid"),
                    intent.getStringExtra("catId"), intent.getStringExtra("Category_Name"), intent.getStringExtra("stationLink"));
            assertEquals(Arrays.asList(name, rid, catId, country, "http://media.streamhub.example/stream/" + rid + ".mp3"), extras);
        }
    }
}
