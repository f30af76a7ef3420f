/*
 * Runs the app's push and analytics paths through its real services under Robolectric and checks
 * what reaches BackendServer. Incoming push messages go to the FCM and SDK listener services, and
 * the tests read the resulting notifications back from the shadow NotificationManager. A new token
 * is followed from the ID listener to the RegistrationIntentService it starts, and on to the
 * server's device map. Analytics events are checked by awaitFlushed, which makes the SDK's flusher
 * send early and then polls received until an event on the server carries every expected field.
 */
package de.mibetix.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;
import com.selrotia.androidsdk.SelrotiaPushEvent;
import com.selrotia.androidsdk.future.SelrotiaGcmListenerService;

import de.mibetix.reservation.fcm.MibetixFcmListenerService;
import de.mibetix.reservation.fcm.MibetixIDListenerService;
import de.mibetix.reservation.fcm.RegistrationIntentService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.Collections;

import standin.BackendServer;

/** Push message to opened notification, new push token, and the profile's SDK events, end to end. */
@RunWith(RobolectricTestRunner.class)
public class PushAndSdkTest extends AppHarness {

    @Test
    public void openedPushNotificationIsReportedToTheSdkBackend() throws Exception {
        launch();
        // nanoTime makes the metadata unique, so no other open event the server has received can
        // match the check at the end.
        String metadata = "kampagne-" + System.nanoTime();
        // The message carries a visible notification and, in its data map, the SDK metadata key;
        // the open event must later echo that metadata as push_metadata.
        Robolectric.setupService(MibetixFcmListenerService.class).onMessageReceived(new RemoteMessage(
                new RemoteMessage.Notification("Neu im Salon", "Jetzt buchen"),
                Collections.singletonMap(SelrotiaPushEvent.INCOMING_METADATA_KEY, metadata)));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The test expects the app's listener to post under id 1000; under any other id
        // getNotification finds nothing and the next assertion fails.
        Notification notification = shadowOf(manager).getNotification(1000);
        assertEquals("Neu im Salon", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Jetzt buchen", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // Firing the content intent acts as the user tapping the notification; startNext then
        // brings up the MainActivity that the intent started.
        notification.contentIntent.send();
        startNext(MainActivity.class);
        // Expected fields are compared as strings, and any further fields the event holds are
        // ignored.
        awaitFlushed(new JSONObject().put("event_type", "push").put("vdl_action", "open")
                .put("push_metadata", metadata));
    }

    @Test
    public void sdkPushMessageIsShownWithTheAppIcon() {
        Bundle data = new Bundle();
        data.putString("message", "Jetzt buchen");
        // The SDK's own listener gets a plain Bundle holding only a message and no title.
        Robolectric.setupService(SelrotiaGcmListenerService.class).onMessageReceived("sender-1", data);

        Notification notification = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Jetzt buchen", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(notification.getSmallIcon());
    }

    @Test
    public void newTokenIsRegisteredForTheLoggedInUser() {
        launchLoggedIn(1, true);
        // A unique token lets the loop below and the device lookup find only this registration.
        String token = "token-" + System.nanoTime();
        Robolectric.setupService(MibetixIDListenerService.class).onNewToken(token);

        // Launching can already have started services, including registrations with other tokens,
        // so the queue is read until the intent carrying this token comes up.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!token.equals(intent.getStringExtra("token"))) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        assertEquals(RegistrationIntentService.class.getName(), intent.getComponent().getClassName());
        // Robolectric records started services without running them, so the intent is handed to a
        // built RegistrationIntentService by hand.
        Robolectric.buildIntentService(RegistrationIntentService.class, intent).create().handleIntent();
        // Registration reaches the server asynchronously, so the token is awaited before its owner
        // is compared with the last login.
        await(() -> BackendServer.devices().containsKey(token));
        assertEquals(lastLogin(), BackendServer.devices().get(token));
    }

    @Test
    public void loadedProfileSetsCustomerIdAndSendsTheEmailDimension() throws Exception {
        MainActivity main = launchLoggedIn(0, true);
        View profile = openMenuEntry(main, "profile_menu");
        TextView mobile = profile.findViewById(R.id.registerMobile);
        // The mobile field is filled only once the profile has loaded, so non-empty text marks the
        // load as done.
        await(() -> mobile.getText().length() > 0);
        assertTrue(profile.isActivated());

        // The customers event must carry the login email and use the mobile number shown on screen
        // as customer_id.
        awaitFlushed(new JSONObject().put("event_type", "customers").put("email", lastLogin())
                .put("customer_id", mobile.getText().toString()));
    }

    /**
     * Restarts the app's event flusher through its own stop/start, so that its first pass runs five
     * seconds from now rather than at the next 60 s interval, and waits until the backend stand-in
     * has received an event holding every field of the expected one.
     */
    private static void awaitFlushed(JSONObject expected) throws Exception {
        // The flusher is reached by class name and reflection, through its getInstance(Context)
        // accessor.
        Class<?> type = Class.forName("com.selrotia.androidsdk.HttpRequestFlusher");
        Method getInstance = type.getMethod("getInstance", Context.class);
        getInstance.setAccessible(true);
        Object flusher = getInstance.invoke(null, RuntimeEnvironment.getApplication());
        // Order matters: stop runs first, then start, so the restart schedules the early pass
        // described above.
        for (String name : new String[]{"stop", "start"}) {
            Method method = type.getMethod(name);
            method.setAccessible(true);
            method.invoke(flusher);
        }
        // Polling lasts up to 15 s; each round idles the main looper so work the app posted there
        // runs, then sleeps 20 ms to let other threads progress.
        long end = System.currentTimeMillis() + 15000;
        while (!received(expected)) {
            assertTrue("event not flushed within 15 s: " + expected, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private static boolean received(JSONObject expected) throws Exception {
        // The scan runs inside the BackendServer.state() monitor, the same object StartTest locks
        // around server work.
        synchronized (BackendServer.state()) {
            for (String event : BackendServer.events()) {
                JSONObject json = new JSONObject(event);
                boolean all = true;
                // expected::keys turns the JSONObject's key iterator into an Iterable for the
                // loop; optString gives an empty string for a missing key, so an absent field
                // matches only an expected empty value. Example: expected {event_type: push}
                // matches an event {event_type: push, other: x}.
                for (String key : (Iterable<String>) expected::keys) {
                    all &= expected.getString(key).equals(json.optString(key));
                }
                if (all) {
                    return true;
                }
            }
        }
        return false;
    }
}
