/*
 * Robolectric host piece: stands in for what a device does around the app and that Robolectric leaves
 * to the caller: the provider the manifest declares (Picasso's), starting the launcher activity and the
 * activities the app starts, and time passing while background work answers. Small static helpers,
 * shared by the start command (AppHost) and the tests; call them on the test (main) thread.
 */
package com.apps.liveonlineradio.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public final class Host {

    /** The authority of Picasso's provider in the app's manifest. */
    public static final String PICASSO_AUTHORITY = "com.apps.liveonlineradio.com.squareup.picasso";
    /** The launcher activity the manifest names, if the package manager can't tell. */
    public static final String LAUNCHER_ACTIVITY = "com.apps.liveonlineradio.activities.HomeActivity";
    /** How long the helpers wait by default. */
    public static final long TIMEOUT_MS = 20_000;

    private Host() {
    }

    /** The whole setting-up a test needs: the stand-in backend and Picasso's provider. */
    public static void setUp() {
        StandInBackend.start();
        installPicasso();
    }

    /** Installs Picasso's content provider, as Android does from the manifest (Robolectric doesn't). */
    public static void installPicasso() {
        Robolectric.setupContentProvider(PicassoProvider.class, PICASSO_AUTHORITY);
    }

    public static Application application() {
        return RuntimeEnvironment.getApplication();
    }

    // ---------------------------------------------------------------- time passing

    /** One step of the device's time: runs the main looper 50 ms ahead, and lets other threads run 10 ms. */
    public static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Steps until the condition holds or the (real-time) timeout passes; true if it holds. */
    public static boolean waitUntil(BooleanSupplier condition, long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > deadline) {
                return false;
            }
            step();
        }
    }

    /** As waitUntil, but fails with "timed out waiting for <what>". */
    public static void await(String what, BooleanSupplier condition, long timeoutMillis) {
        if (!waitUntil(condition, timeoutMillis)) {
            throw new AssertionError("timed out after " + timeoutMillis + " ms waiting for " + what);
        }
    }

    /** Steps for the given real time, whatever happens (to see that something does not happen). */
    public static void idle(long millis) {
        waitUntil(() -> false, millis);
    }

    // ---------------------------------------------------------------- activities

    /** Builds the activity with the intent and takes it through create, start, resume and visible. */
    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** Launches the activity an intent names (by its component), as Android would start it. */
    public static Activity launch(Intent intent) {
        try {
            Class<? extends Activity> activityClass = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return launch(activityClass, intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("no activity class for " + intent, e);
        }
    }

    /** The intent that starts the app from the launcher (MAIN/LAUNCHER of the manifest). */
    public static Intent launcherIntent() {
        Application app = application();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (intent == null || intent.getComponent() == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClassName(app, LAUNCHER_ACTIVITY);
        }
        return intent;
    }

    /** The next activity intent the app started and nobody launched yet, or null (it stays queued). */
    public static Intent peekStartedActivity() {
        return shadowOf(application()).peekNextStartedActivity();
    }

    /** Waits until the app has started an activity; returns its intent (still queued) or null. */
    public static Intent waitForStartedActivity(long timeoutMillis) {
        waitUntil(() -> peekStartedActivity() != null, timeoutMillis);
        return peekStartedActivity();
    }

    /** Launches the next activity the app started (taking its intent off the queue), or returns null if none. */
    public static Activity launchStartedActivity() {
        Intent intent = shadowOf(application()).getNextStartedActivity();
        return intent == null || intent.getComponent() == null ? null : launch(intent);
    }

    /** Waits for the app to start an activity of that class and launches it; fails if it starts none or another. */
    public static <T extends Activity> T launchStartedActivity(Class<T> expected, long timeoutMillis) {
        Intent intent = waitForStartedActivity(timeoutMillis);
        if (intent == null) {
            throw new AssertionError("the app started no activity within " + timeoutMillis + " ms");
        }
        String started = intent.getComponent() == null ? String.valueOf(intent) : intent.getComponent().getClassName();
        if (!expected.getName().equals(started)) {
            throw new AssertionError("expected " + expected.getName() + " to be started, was " + started);
        }
        return expected.cast(launchStartedActivity());
    }

    /**
     * Starts the app as a user does: the launcher activity, then each activity it starts, until the
     * screen shown has list rows (or the timeout passes). Returns the activity shown last.
     */
    public static Activity launchApp(long timeoutMillis) {
        long deadline = System.currentTimeMillis() + timeoutMillis;
        Activity shown = launch(launcherIntent());
        for (int hops = 0; hops < 5; hops++) {
            final Activity current = shown;
            waitUntil(() -> peekStartedActivity() != null || hasRows(current), Math.max(0, deadline - System.currentTimeMillis()));
            if (peekStartedActivity() == null) {
                break;
            }
            shown = launchStartedActivity();
        }
        final Activity last = shown;
        waitUntil(() -> hasRows(last), Math.max(0, deadline - System.currentTimeMillis()));
        return shown;
    }

    // ---------------------------------------------------------------- what a screen shows

    /** The first ListView of the activity's content, or null. */
    public static ListView findListView(Activity activity) {
        return find(activity.getWindow().getDecorView(), ListView.class);
    }

    /** The first view of that class in the tree under root (root included), or null. */
    public static <V extends View> V find(View root, Class<V> viewClass) {
        if (viewClass.isInstance(root)) {
            return viewClass.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                V found = find(group.getChildAt(i), viewClass);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** True if the activity's list has an adapter with rows. */
    public static boolean hasRows(Activity activity) {
        ListView list = findListView(activity);
        return list != null && list.getAdapter() != null && list.getAdapter().getCount() > 0;
    }

    /** The rows of a list as shown: each row's view from its adapter, its texts joined with " | ". */
    public static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        Adapter adapter = list == null ? null : list.getAdapter();
        if (adapter == null) {
            return rows;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.add(row == null ? String.valueOf(adapter.getItem(i)) : String.join(" | ", texts(row)));
        }
        return rows;
    }

    /** The non-empty texts of the visible TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> into) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                into.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup && !(view instanceof ListView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), into);
            }
        }
    }

    /** The screen's title: the text of its txtViewName view (the app's header), else the activity's title. */
    public static String title(Activity activity) {
        int id = activity.getResources().getIdentifier("txtViewName", "id", activity.getPackageName());
        View header = id == 0 ? null : activity.findViewById(id);
        if (header instanceof TextView && ((TextView) header).getText().length() > 0) {
            return ((TextView) header).getText().toString();
        }
        return String.valueOf(activity.getTitle());
    }
}
