/*
 * Checks, under Robolectric, that the app's manifest sends the Firebase messaging and instance-id
 * events to the app's own services, and that a received message posts one notification whose tap
 * starts HomeActivity. serviceFor resolves an event action through the package manager, checks
 * which class was found, then builds and creates that service. push feeds the service a
 * RemoteMessage and reads the single notification back from the shadow NotificationManager.
 * Host.setUp runs before each test.
 */
package com.apps.liveonlineradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.apps.liveonlineradio.activities.HomeActivity;
import com.apps.liveonlineradio.host.Host;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** Job 20: a push message shows a notification that opens the app; the token refresh service runs. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    private static final String BODY = "New stations from Canada";

    @Before
    public void setUp() {
        Host.setUp();
    }

    /** The service the manifest names for a Firebase event, as the system finds it, created and running. */
    private static <T extends Service> T serviceFor(String action, Class<T> expected) {
        // Scoping the intent to the app's own package makes the lookup find only services this app
        // declares.
        Intent event = new Intent(action).setPackage(Host.application().getPackageName());
        ResolveInfo found = Host.application().getPackageManager().resolveService(event, 0);
        assertNotNull("no service for " + action, found);
        // The class names are compared, so a manifest entry that points at a different service
        // fails here rather than later, when its callback is invoked.
        assertEquals(expected.getName(), found.serviceInfo.name);
        // create() runs onCreate only and sends no start command, so callers invoke the Firebase
        // callback directly on the returned instance.
        ServiceController<T> service = Robolectric.buildService(expected, event).create();
        return service.get();
    }

    /** Firebase hands the message to the app's messaging service; returns what the notification shade shows. */
    private static Notification push(String body) {
        serviceFor("com.google.firebase.MESSAGING_EVENT", LiveOnlineRadioFirebaseMessageService.class)
                .onMessageReceived(new RemoteMessage(body));
        NotificationManager manager = (NotificationManager) Host.application().getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification must be posted; a second post, or none at all, fails here
        // before the index 0 read below.
        assertEquals(1, shadowOf(manager).size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    @Test
    public void job20_pushMessageShowsANotificationThatOpensTheApp() throws Exception {
        // The token refresh runs first only to show that it completes without throwing; nothing
        // about its result is asserted.
        serviceFor("com.google.firebase.INSTANCE_ID_EVENT", LiveOnlineRadioFirebaseInstanceService.class).onTokenRefresh();

        Notification notification = push(BODY);
        assertEquals("Live Online Radio apps update information!!!",
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals(BODY, notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Firing the content intent acts as the user's tap on the notification; the shadow
        // application then records the activity it started.
        notification.contentIntent.send();
        Intent opened = shadowOf(Host.application()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void aDataOnlyMessageShowsTheNotificationWithoutABody() {
        // A null body models a message without notification text, and only the title is checked
        // for it.
        Notification notification = push(null);
        assertEquals("Live Online Radio apps update information!!!",
                notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }
}
