/*
 * The start command's launcher: stands in for a device that starts the app from its launcher icon.
 *
 *     mvn -q test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 *
 * Robolectric needs its runner, hence a JUnit class with one @Test. It starts the stand-in backend,
 * installs Picasso's provider, launches the launcher activity (HomeActivity) as Android does, follows
 * the screen it opens and prints what that shows: the activity, its title and texts, its list rows.
 */
package com.apps.liveonlineradio.host;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void startTheApp() {
        Host.setUp();
        Activity shown = Host.launchApp(Host.TIMEOUT_MS);

        List<String> rows = Host.rows(Host.findListView(shown));
        StringBuilder screen = new StringBuilder("\n=== Live Online Radio ===\n");
        screen.append("activity: ").append(shown.getClass().getName()).append('\n');
        screen.append("title:    ").append(Host.title(shown)).append('\n');
        screen.append("texts:    ").append(Host.texts(shown.getWindow().getDecorView())).append('\n');
        screen.append("rows (").append(rows.size()).append("):\n");
        for (int i = 0; i < rows.size(); i++) {
            screen.append(String.format("  %2d. %s%n", i + 1, rows.get(i)));
        }
        System.out.println(screen);

        assertTrue("the app shows no list rows after " + Host.TIMEOUT_MS + " ms", !rows.isEmpty());
    }
}
