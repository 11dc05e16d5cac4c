/* Jobs 16, 17, 18: the bar buttons of every screen, the popup menu, the close dialog of the country list. */
package com.apps.liveonlineradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.apps.liveonlineradio.activities.CustomizedListView;
import com.apps.liveonlineradio.activities.MainActivity;
import com.apps.liveonlineradio.host.Host;

import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {

    /**
     * Package prefix joined to the simple names in SCREENS to form full class names, both for
     * intents and for comparing started components.
     */
    private static final String A = "com.apps.liveonlineradio.activities.";
    /** Each screen, the extras it is started with, and its bar buttons: id=what the click opens ("-": nothing, "finish": closes the screen). */
    private static final String[][] SCREENS = {
        {"CustomizedListView", "", "imgBtnSearch=SearchRadioList imgBtnCatList=- imgBtnBookmarkList=BookmarkedRadioActivity:b "
            + "imgBtnLastPlayingList=UserChoiceActivity:c imgBtnUserLocation=LocalRadioActivity imgBtnRecordingList=RecordedListActivity"},
        {"RadioListView", "SearchValue=1 categoryName=Bangladesh", "imgBtnSearch=SearchRadioList imgBtnCatList=CustomizedListView "
            + "imgBtnBookmarkList=BookmarkedRadioActivity:b imgBtnLastPlayingList=UserChoiceActivity:c imgBtnUserLocation=LocalRadioActivity "
            + "imgBtnRecordingList=RecordedListActivity imgBtnBack=CustomizedListView"},
        {"LocalRadioActivity", "SearchValue=1 categoryName=Bangladesh", "imgBtnSearch=SearchRadioList imgBtnCatList=CustomizedListView "
            + "imgBtnBookmarkList=BookmarkedRadioActivity:b imgBtnLastPlayingList=UserChoiceActivity:c imgBtnUserLocation=- "
            + "imgBtnRecordingList=RecordedListActivity imgBtnBack=CustomizedListView"},
        {"BookmarkedRadioActivity", "choiceType=b", "imgBtnSearch=SearchRadioList imgBtnCatList=CustomizedListView imgBtnBookmarkList=- "
            + "imgBtnLastPlayingList=UserChoiceActivity:c imgBtnUserLocation=LocalRadioActivity imgBtnRecordingList=RecordedListActivity imgBtnBack=finish"},
        {"UserChoiceActivity", "choiceType=c", "imgBtnSearch=SearchRadioList imgBtnCatList=CustomizedListView imgBtnBookmarkList=BookmarkedRadioActivity:b "
            + "imgBtnLastPlayingList=- imgBtnUserLocation=LocalRadioActivity imgBtnRecordingList=RecordedListActivity imgBtnBack=finish"},
        {"SearchRadioList", "", "imgBtnCatList=CustomizedListView imgBtnBookmarkList=BookmarkedRadioActivity:b imgBtnLastPlayingList=UserChoiceActivity:c "
            + "imgBtnUserLocation=LocalRadioActivity imgBtnRecording=RecordedListActivity imgBtnBack=finish"},
        {"MainActivity", "stationLink=http://media.streamhub.example/stream/5.mp3 rid=5 catId=1 Category_Name=Bangladesh radioName=Dhaka_FM",
            "imgBtnSearch=SearchRadioList imgBtnCatList=CustomizedListView imgBtnBookmarkList=BookmarkedRadioActivity:b "
            + "imgBtnLastPlayingList=UserChoiceActivity:c imgBtnUserLocation=LocalRadioActivity imgBtnRecording=RecordedListActivity "
            + "imgBtnFlag=RadioListView imgBtnBack=finish"},
        {"RecordedListActivity", "", "imgBtnSearch=SearchRadioList radioCategoryList=CustomizedListView favRadio=BookmarkedRadioActivity:b "
            + "recentRadio=UserChoiceActivity:c imgBtnUserLocation=LocalRadioActivity imgBtnRecordingList=- imgBtnBack=finish"},
    };

    @Before
    public void setUp() throws Exception {
        PlayerTest.resetApp();
    }

    @Test
    public void job16_barButtonsOfEveryScreenOpenTheirScreens() {
        // Each row of SCREENS holds the simple class name, its extras as space-separated key=value
        // pairs with _ for a space, and its buttons as id=target, where a :b or :c suffix is the
        // choiceType extra the target must get.
        for (String[] screen : SCREENS) {
            Activity shown = null;
            for (String button : screen[2].split(" ")) {
                // For "imgBtnBookmarkList=BookmarkedRadioActivity:b", id is "imgBtnBookmarkList"
                // and opens is "BookmarkedRadioActivity:b".
                String id = button.substring(0, button.indexOf('=')), opens = button.substring(id.length() + 1);
                String where = screen[0] + " " + id;
                // One launch serves several buttons; a fresh one is made only at the first button
                // or after a click finished the screen.
                if (shown == null || shown.isFinishing()) {
                    shown = launch(screen[0], screen[1]);
                }
                // The table holds id names, so getIdentifier resolves them; an unknown name gives
                // 0, findViewById then returns null, and the assert names the screen and button.
                View view = shown.findViewById(shown.getResources().getIdentifier(id, "id", shown.getPackageName()));
                assertTrue(where + " shown", view != null && view.isShown());
                // Drains the started-activity queue so the checks after the click see only what
                // that click started.
                while (shadowOf(Host.application()).getNextStartedActivity() != null) { } // forget what launching started
                view.performClick();
                // "-" and "finish" buttons must start nothing within 300 ms; only "finish" may
                // leave the screen finishing.
                if (opens.equals("-") || opens.equals("finish")) {
                    Host.idle(300);
                    assertNull(where + " opens nothing", Host.peekStartedActivity());
                    assertEquals(where + " closes the screen", opens.equals("finish"), shown.isFinishing());
                    continue;
                }
                Intent started = Host.waitForStartedActivity(Host.TIMEOUT_MS);
                assertTrue(where + " opens a screen", started != null);
                String[] target = opens.split(":");
                assertEquals(where, A + target[0], started.getComponent().getClassName());
                // Only targets with a suffix check choiceType: "b" for the bookmarks screen and
                // "c" for the user choice screen.
                if (target.length > 1) {
                    assertEquals(where, target[1], started.getStringExtra("choiceType"));
                }
                // Takes the checked intent off the queue before the next button.
                shadowOf(Host.application()).getNextStartedActivity();
            }
        }
    }

    @Test
    public void job17_popupMenuOfEveryScreenOpensItsPagesAndExits() {
        for (String[] screen : SCREENS) {
            Activity shown = launch(screen[0], screen[1]);
            PopupMenu popup = openPopup(shown);
            Menu menu = popup.getMenu();
            String titles = "";
            for (int i = 0; i < menu.size(); i++) {
                titles += menu.getItem(i).getTitle() + ";";
            }
            // Five items in this order. Indexes 1 to 4 are clicked below, while item 0 depends on
            // an installed package and is checked in its own test.
            assertEquals(screen[0], "Like us;Rate us;Contact us;Submit;Exit;", titles);
            assertViews(shown, popup, 1, "market://details?id=com.apps.liveonlineradio");
            assertViews(shown, popup, 2, "http://www.streamhub.example/contact-us");
            assertViews(shown, popup, 3, "http://www.streamhub.example/submit");
            // Empties both service queues so the stop and start read after Exit are the ones Exit
            // caused, not the player starting on MainActivity.
            while (shadowOf(Host.application()).getNextStartedService() != null) { } // the player screen starts the player
            while (shadowOf(Host.application()).getNextStoppedService() != null) { }
            // Exit must call System.exit(0), finish the screen, stop VitamioPlayer and start
            // ForegroundService with the stop-foreground action.
            assertExits(() -> shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(menu.getItem(4)));
            assertTrue(screen[0], shown.isFinishing());
            assertEquals(VitamioPlayer.class.getName(), shadowOf(Host.application()).getNextStoppedService().getComponent().getClassName());
            Intent service = shadowOf(Host.application()).getNextStartedService();
            assertEquals(ForegroundService.class.getName(), service.getComponent().getClassName());
            assertEquals("com.apps.liveonlineradio.action.stopforeground", service.getAction());
        }
    }

    @Test
    public void popupLikeUsOpensTheFacebookPageOrApp() {
        Activity countries = launch("CustomizedListView", "");
        // Registers a package of that name with the shadow package manager so Like us opens the
        // app's page URI; once it is removed, the same item opens the web page.
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(countries.getPackageManager()).installPackage(facebook);
        assertViews(countries, openPopup(countries), 0, "fb://page/000000000000");

        shadowOf(countries.getPackageManager()).removePackage("com.facebook.katana");
        assertViews(countries, openPopup(countries), 0, "https://www.facebook.com/StreamHub/");
    }

    @Test
    public void job18_backOnTheCountryListAsksBeforeClosing() {
        CustomizedListView countries = (CustomizedListView) launch("CustomizedListView", "");
        countries.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Do you  want to close\nLive Online Radio?", text(dialog, R.id.content_text));
        // The labels do not follow the ids: cancel_button says Rate us, confirm_button says Yes
        // and neutral_button says No.
        assertEquals("Rate us|Yes|No", text(dialog, R.id.cancel_button) + "|" + text(dialog, R.id.confirm_button) + "|" + text(dialog, R.id.neutral_button));
        // No closes the dialog and leaves the screen open.
        dialog.findViewById(R.id.neutral_button).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(countries.isFinishing());

        countries.onBackPressed();
        // Yes exits with 0, finishes the screen and starts the service with the stop-foreground
        // action.
        assertExits(() -> ShadowDialog.getLatestDialog().findViewById(R.id.confirm_button).performClick());
        assertTrue(countries.isFinishing());
        assertEquals("com.apps.liveonlineradio.action.stopforeground", shadowOf(Host.application()).getNextStartedService().getAction());

        // A new screen is launched, since the last one is finishing.
        countries = (CustomizedListView) launch("CustomizedListView", "");
        countries.onBackPressed();
        // Rate us also exits, after starting a store view intent for the app.
        assertExits(() -> ShadowDialog.getLatestDialog().findViewById(R.id.cancel_button).performClick());
        assertEquals("market://details?id=com.apps.liveonlineradio", shadowOf(Host.application()).getNextStartedActivity().getDataString());
    }

    @Test
    public void menuKeyOnTheCountryListAsksTooAndRateUsOpensTheStore() {
        CustomizedListView countries = (CustomizedListView) launch("CustomizedListView", "");
        // A menu key down on the country list shows the same close dialog as back.
        countries.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Do you  want to close\nLive Online Radio?", text(dialog, R.id.content_text));
        // Rate us starts the store view intent, finishes the screen and closes the dialog.
        dialog.findViewById(R.id.cancel_button).performClick();
        assertEquals("market://details?id=com.apps.liveonlineradio", shadowOf(Host.application()).getNextStartedActivity().getDataString());
        assertTrue(countries.isFinishing());
        assertFalse(dialog.isShowing());
    }

    // ---------------------------------------------------------------- helpers

    private static Activity launch(String screen, String extras) {
        Intent intent = new Intent().setClassName(Host.application(), A + screen);
        // Splits the extras on spaces and each pair at its first =, turning _ into a space:
        // "radioName=Dhaka_FM" gives radioName "Dhaka FM". An empty string splits to one empty
        // item, which is skipped.
        for (String extra : extras.split(" ")) {
            if (!extra.isEmpty()) {
                intent.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1).replace('_', ' '));
            }
        }
        Activity shown = Host.launch(intent);
        // Lets 200 ms pass after launch so list rows and buttons have time to show before they are
        // checked.
        Host.idle(200);
        return shown;
    }

    private static PopupMenu openPopup(Activity screen) {
        // Keeps the last popup shown before the click, so a popup left from an earlier screen
        // cannot pass as this screen's.
        PopupMenu before = ShadowPopupMenu.getLatestPopupMenu();
        screen.findViewById(R.id.imgBtnRadioMenu).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        assertTrue(screen.getClass().getSimpleName() + " shows its popup menu", popup != before && shadowOf(popup).isShowing());
        return popup;
    }

    private static void assertViews(Activity screen, PopupMenu popup, int item, String uri) {
        // Drains earlier started activities so the intent read next is the one this menu item
        // started.
        while (shadowOf(Host.application()).getNextStartedActivity() != null) { }
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(item));
        Intent view = shadowOf(Host.application()).getNextStartedActivity();
        assertEquals(screen.getClass().getSimpleName() + " " + popup.getMenu().getItem(item).getTitle(), Intent.ACTION_VIEW, view.getAction());
        assertEquals(screen.getClass().getSimpleName() + " " + popup.getMenu().getItem(item).getTitle(), uri, view.getDataString());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Runs what should end the app, with System.exit trapped (it would end the test JVM); fails if it does not call exit(0). */
    private static void assertExits(Runnable action) {
        // Installs a SecurityManager that allows every permission but turns checkExit into a
        // SecurityException carrying the status, and restores the previous manager in finally.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission perm) { }
            @Override public void checkPermission(Permission perm, Object context) { }
            @Override public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            action.run();
            // Reached only if the action returned without exiting; fail throws an AssertionError,
            // which the SecurityException catch does not take.
            fail("the app did not exit");
        } catch (SecurityException e) {
            // Any other exit status, such as 1, gives "exit 1" and fails here.
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(before);
        }
    }
}
