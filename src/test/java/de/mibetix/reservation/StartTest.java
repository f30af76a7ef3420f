/*
 * Covers the start screen: the six home tiles, the drawer toggled from the action bar's home item,
 * a start after recreation, and server replies that arrive after the app was left. The two
 * late-reply tests hold the BackendServer.state() monitor while leaving, so that, as their names
 * say, the reply comes only after the app has gone, and awaitReply then waits for it to be
 * handled. The last test reads the screen-view hits from the analytics tracker and expects them in
 * the order the screens were visited.
 */
package de.mibetix.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import de.mibetix.reservation.events.ReloadSession;
import standin.BackendServer;

/** The app's start (home tiles, drawer) and the screen names sent to analytics. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppHarness {

    @Test
    public void startShowsHomeTilesAndTheDrawerOpensFromTheActionBar() {
        MainActivity main = launch();
        assertEquals(Arrays.asList("Termin buchen", "Salon wählen", "Preisliste", "Shop", "News", "Social Media"),
                texts(main.findViewById(R.id.container)));

        DrawerLayout layout = main.findViewById(R.id.drawer_layout);
        View drawer = main.findViewById(R.id.navigation_drawer);
        assertFalse(layout.isDrawerOpen(drawer));
        // The home item toggles the drawer: this click opens it and the one below closes it again.
        shadowOf(main).clickMenuItem(android.R.id.home);
        assertTrue(layout.isDrawerOpen(Gravity.START));
        assertTrue(texts(drawer).containsAll(Arrays.asList("Startseite", "Meine Termine", "Mein Profil",
                "Öffnungszeiten", "Feedback", "Impressum")));
        shadowOf(main).clickMenuItem(android.R.id.home);
        assertFalse(layout.isDrawerOpen(drawer));
    }

    @Test
    public void recreatedStartShowsTheHomeTilesOnce() {
        // This test builds the activity itself rather than through launch, so it starts the server
        // first.
        BackendServer.start();
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        start.recreate(); // as after a rotation
        // Exactly six tiles after recreation shows that the tiles were not added a second time.
        assertEquals(Arrays.asList("Termin buchen", "Salon wählen", "Preisliste", "Shop", "News", "Social Media"),
                texts(start.get().findViewById(R.id.container)));
    }

    @Test
    public void salonListArrivingAfterBackClosedTheAppIsDropped() {
        BackendServer.failures().put("load_saloons", 0); // no network
        synchronized (BackendServer.state()) {
            leave(launch(), true);
        }
        // Between the two rounds the failure is cleared, so the error reply and the salon-list
        // reply are both received after the app was left.
        awaitReply();
        BackendServer.failures().clear();
        synchronized (BackendServer.state()) {
            leave(launch(), true);
        }
        awaitReply();
    }

    @Test
    public void rejectedSilentLoginArrivingAfterTheAppWasLeftIsDropped() {
        MainActivity main = launchLoggedIn(0, true);
        TextView next = main.findViewById(R.id.nextAppointment);
        // The next appointment is shown only after the silent login, so the session is fully up
        // before the stored login is taken away.
        await(() -> next.getVisibility() == View.VISIBLE);
        synchronized (BackendServer.state()) {
            BackendServer.accounts().remove(lastLogin()); // the stored login is no longer valid
            main.bus.post(new ReloadSession()); // logs in again, as after a profile change
            leave(main, false); // home button before the answer
        }
        awaitReply();
        // kept for the login that starts again when the user comes back
        assertTrue(main.usernameSetting.isSet());
    }

    @Test
    public void screensReportTheirNamesToAnalytics() {
        MainActivity main = launchWithSalon(0);
        main.findViewById(R.id.buttonOrder).performClick();
        await(() -> main.findViewById(R.id.buttonContinue) != null);
        main.findViewById(R.id.buttonContinue).performClick();
        await(() -> main.findViewById(R.id.registerEmail) != null);

        List<String> screens = new ArrayList<>();
        // &t holds the hit type and &cd the screen name; only screen views are kept, in the order
        // they were sent.
        for (Map<String, String> hit : GoogleAnalytics.getInstance(main).getLastTracker().getHits()) {
            if ("screenview".equals(hit.get("&t"))) {
                screens.add(hit.get("&cd"));
            }
        }
        assertEquals(Arrays.asList("Home", "Login", "Registration"), screens);
    }
}
