/*
 * Simulates a beacon sighting by sending the PendingIntent the app subscribed with, carrying a
 * found message, then reads the notification the app posts under an expected id. With only a salon
 * chosen, the tests expect id 1005 and the news screen behind it. A customer with a begun visit
 * today, added by visitToday, gets id 1006, which leads to the feedback screen. Reservations and
 * feedback live in BackendServer's shared state and are accessed while holding its lock.
 */
package de.mibetix.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.nearby.Nearby;
import com.google.android.gms.nearby.messages.Message;
import com.google.android.gms.nearby.messages.Messages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import de.mibetix.reservation.news.BeaconNewsActivity;
import standin.BackendServer;

/**
 * A beacon sighting through the app's Nearby subscription gives the beacon news
 * notification, or, after a visit today, the feedback notification that leads to the rating.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconTest extends AppHarness {

    /** Sends the subscribed PendingIntent with a found beacon message, as Nearby does. */
    private static Notification sighting(int notificationId) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Sending the subscribed PendingIntent with a found message is how the app learns of a
        // sighting here.
        Nearby.Messages.getSubscribedPendingIntent().send(app, 0, Messages.putFoundMessage(new Intent(), new Message(new byte[]{1, 2})));
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        // The notification comes only after the backend's reply is handled, so this turns the
        // looper until it appears.
        await(() -> notifications.getNotification(notificationId) != null);
        return notifications.getNotification(notificationId);
    }

    /**
     * A visit today that has begun: stored in the stand-in's reservation format with its begin at
     * today's midnight (booking can only make appointments in the future).
     */
    private static void visitToday(String login) {
        // Holding the state's lock keeps drawing the id and adding the reservation together with
        // other code that locks the same map.
        synchronized (BackendServer.state()) {
            Map<String, Object> visit = new HashMap<>();
            // Takes the next value of the shared counter, so this id does not repeat one already
            // drawn from it.
            visit.put("order-id", ((AtomicInteger) BackendServer.state().get("ids")).incrementAndGet());
            visit.put("login", login);
            visit.put("saloon", "1");
            // Today's midnight in the device's time zone is at or before any moment today, so the
            // visit has already begun and falls on today's date.
            visit.put("begin", LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli());
            visit.put("text", "Herrenschnitt bei Ben");
            visit.put("temp", false);
            visit.put("segments", new ArrayList<Map<String, Object>>());
            BackendServer.reservations().add(visit);
        }
    }

    @Test
    public void sightingShowsTheBeaconNews() throws Exception {
        launchWithSalon(0);
        Notification notification = sighting(1005);
        assertEquals("Willkommen in Salon am Markt", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Heute 10 % auf alle Pflegeprodukte.", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        notification.contentIntent.send();
        BeaconNewsActivity news = startNext(BeaconNewsActivity.class);
        await(() -> news.findViewById(R.id.newsTitle) != null);
        // The pager holds exactly one page, the beacon news.
        assertEquals(1, ((ViewPager) news.findViewById(R.id.newsPager)).getAdapter().getCount());
        assertEquals("Willkommen im Salon", ((TextView) news.findViewById(R.id.newsTitle)).getText().toString());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void sightingAfterTodaysVisitAsksForARating() throws Exception {
        launchLoggedIn(0, true);
        String login = lastLogin();
        visitToday(login);
        Notification notification = sighting(1006);
        assertEquals("Salon am Markt", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        notification.contentIntent.send();
        FeedbackActivity feedback = startNext(FeedbackActivity.class);
        // lastOrderId becomes non-zero once the screen has loaded the customer's last order, which
        // has to happen before sending.
        await(() -> feedback.lastOrderId != 0);
        ((RatingBar) feedback.findViewById(R.id.ratingBar)).setRating(4);
        feedback.findViewById(R.id.sendFeedback).performClick();
        await(feedback::isFinishing);
        List<Map<String, Object>> rated = new ArrayList<>();
        synchronized (BackendServer.state()) {
            for (Map<String, Object> f : BackendServer.feedback()) {
                if (login.equals(f.get("login"))) {
                    rated.add(f);
                }
            }
        }
        assertEquals(1, rated.size());
        // A rating of 4 is stored as 4 points, for the order the screen loaded.
        assertEquals(4, rated.get(0).get("points"));
        assertEquals(feedback.lastOrderId, rated.get(0).get("order-id"));
    }

    @Test
    public void ratingTheServerRejectsKeepsTheScreenOpen() {
        launchLoggedIn(0, true);
        visitToday(lastLogin());
        // The screen is built directly, not through a notification, since only the failing send is
        // under test here.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        await(() -> feedback.lastOrderId != 0);
        BackendServer.failures().put("customer_order_feedback", 500);
        feedback.findViewById(R.id.sendFeedback).performClick();
        // Waiting for either outcome means a wrongly finished screen fails the assertion below
        // instead of running into the timeout.
        await(() -> feedback.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
        assertFalse(feedback.isFinishing());
        assertEquals("Der Server ist nicht erreichbar. Bitte versuchen Sie es später erneut.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Read under the lock, as with every other access to the shared state.
        synchronized (BackendServer.state()) {
            assertTrue(BackendServer.feedback().stream().noneMatch(f -> lastLogin().equals(f.get("login"))));
        }
    }
}
