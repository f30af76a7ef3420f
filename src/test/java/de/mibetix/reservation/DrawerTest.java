/*
 * Drives the main activity's navigation drawer under Robolectric against the in-process backend
 * server and checks what it shows for a chosen salon. Each test launches the app through the
 * harness with a salon index and opens the drawer or a menu entry. It then waits for the backend's
 * answer to reach the views and reads text, map markers, started intents or WebView data. Tests
 * that change the backend's shared state hold its monitor so the server cannot answer halfway
 * through. One test uses the same lock to hold a reply back until the activity has been left.
 */
package de.mibetix.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import de.mibetix.reservation.events.ReloadAppointments;
import standin.BackendServer;

/** The salon's details, next appointment, privacy page and opening times in the drawer. */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends AppHarness {

    @Test
    public void salonDetailsShowAddressPhoneAndMapAndTheSalonCanBeCalled() {
        View drawer = openDrawer(launchWithSalon(0));
        TextView address = drawer.findViewById(R.id.address);
        // The address is filled by an asynchronous salon load, so its text is waited for before
        // anything is read.
        await(() -> address.length() > 0);
        drawer.findViewById(R.id.imprintButton).performClick();
        assertEquals("Salon am Markt\nMarktplatz 3\n12345 Musterstadt", address.getText().toString());
        assertEquals("0123 456780", ((TextView) drawer.findViewById(R.id.phoneNumberText)).getText().toString());

        // The asserts on maps.get(0) need getMapAsync to run its callback within the call;
        // otherwise the list is still empty and get(0) throws.
        List<GoogleMap> maps = new ArrayList<>();
        ((MapView) drawer.findViewById(R.id.map)).getMapAsync(maps::add);
        LatLng marker = maps.get(0).getMarkers().get(0).getPosition();
        // A delta of 1e-4 degrees absorbs floating-point rounding of the stored marker position.
        assertEquals(52.52, marker.latitude, 1e-4);
        assertEquals(13.405, marker.longitude, 1e-4);

        drawer.findViewById(R.id.phoneNumberButton).performClick();
        // The phone button starts a dial activity instead of placing a call. Robolectric records
        // it, and the number keeps its space as shown.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0123 456780", dial.getData().toString());
    }

    @Test
    public void nextAppointmentShowsTheComingReservation() {
        MainActivity main = launchWithSalon(0);
        BackendServer.addAccount("1", "termin@drawer.example", "geheim", true);
        // Tomorrow at 10:00 local time keeps the reservation in the future whatever the current
        // hour. The expected text shows only hours and minutes, so leftover seconds do not matter.
        LocalDateTime begin = LocalDateTime.now().plusDays(1).withHour(10).withMinute(0);
        // Holding the state's monitor makes the id increment and the insert one step as seen by
        // the server's request handling.
        synchronized (BackendServer.state()) {
            // The id comes from the server's shared counter, so it cannot clash with an id the
            // server hands out.
            int id = ((AtomicInteger) BackendServer.state().get("ids")).incrementAndGet();
            // Map.of is immutable, so the entry is copied into a HashMap. The begin is stored as
            // epoch millis in the system zone, so 10:00 local comes back as "10:00 Uhr".
            BackendServer.reservations().add(new HashMap<>(Map.of("order-id", id, "login", "termin@drawer.example",
                    "saloon", "1", "begin", begin.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), "text", "Haarschnitt",
                    "temp", false, "segments", new ArrayList<>())));
        }
        logIn(main, "termin@drawer.example", "geheim");
        TextView next = openDrawer(main).findViewById(R.id.nextAppointment);
        await(() -> next.getVisibility() == View.VISIBLE);
        assertEquals("Nächster Termin: " + begin.format(DateTimeFormatter.ofPattern("dd.MM.yyyy")) + " 10:00 Uhr", next.getText().toString());
    }

    @Test
    public void nextAppointmentArrivingAfterBackClosedTheAppIsDropped() {
        MainActivity main = launchLoggedIn(0, true);
        TextView next = main.findViewById(R.id.nextAppointment);
        await(() -> next.getVisibility() == View.VISIBLE);
        synchronized (BackendServer.state()) {
            // Posting the reload while the lock is held means the server can only answer after
            // leave has finished the activity.
            main.bus.post(new ReloadAppointments()); // the drawer asks again, as after a booking
            leave(main, true);
        }
        // No assertion follows; the test checks that handling the late reply does not fail.
        awaitReply();
    }

    @Test
    public void privacyPageIsFilledWithTheSalonsData() {
        View drawer = openDrawer(launchWithSalon(1));
        // The privacy link is reached after the imprint button, and it opens a separate
        // HtmlAssetActivity.
        drawer.findViewById(R.id.imprintButton).performClick();
        drawer.findViewById(R.id.privacy).performClick();
        HtmlAssetActivity page = startNext(HtmlAssetActivity.class);
        // The progress view turning GONE marks the asset page as filled and loaded.
        await(() -> page.findViewById(R.id.progress).getVisibility() == View.GONE);

        assertEquals("Datenschutzerklärung", page.getTitle().toString());
        // The WebView shadow keeps the data given to the last loadData call, which is the filled
        // HTML.
        String html = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadData().data;
        // The name, street, postcode, phone and mail of salon 1 must all be substituted into the
        // page.
        for (String shown : Arrays.asList("Salon am Park", "Parkallee 12", "12347 Musterstadt", "0123 456790", "park@salon.example")) {
            assertTrue(shown, html.contains(shown));
        }
        // A remaining "%saloon" placeholder would mean one field was left unreplaced.
        assertFalse(html.contains("%saloon"));
    }

    @Test
    public void openingTimesShowTheSalonsWeek() {
        MainActivity main = launchWithSalon(0);
        View openingTimes = openMenuEntry(main, "opening_times_menu");
        View drawer = main.findViewById(R.id.navigation_drawer);
        // The opened menu entry is marked activated.
        assertTrue(openingTimes.isActivated());
        assertEquals("09:00 - 18:00 Uhr", ((TextView) drawer.findViewById(R.id.mondayTimes)).getText().toString());
        assertEquals("09:00 - 20:00 Uhr", ((TextView) drawer.findViewById(R.id.thursdayTimes)).getText().toString());
        // A closed day shows "geschlossen" instead of a time range.
        assertEquals("geschlossen", ((TextView) drawer.findViewById(R.id.sundayTimes)).getText().toString());
    }
}
