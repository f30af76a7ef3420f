/*
 * Drives the order wizard through the OrderSteps helpers and then checks the reservations that
 * BackendServer holds for the new customer. Several tests hold the BackendServer.state() monitor
 * while they act in the UI, so that the backend's reply only arrives after the screen that asked
 * for it was left. BackendServer.failures() maps a request name to a status; in these tests, both
 * 0 and 204 lead to the "Verbindungsfehler" dialog. The private helpers open, leave and book from
 * the screens the tests need.
 */
package de.mibetix.reservation.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import de.mibetix.reservation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import standin.BackendServer;

/**
 * Booking paid on site, a slot taken meanwhile, and cancelling in My appointments; replies that
 * fail, come without a body or come after their screen was left.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderTest extends OrderSteps {

    @Test
    public void bookingPaidOnSiteAppearsInMyAppointments() {
        // Position 1 in the time-region list is the one the summary shows as "in 1 Woche".
        toSummary(1);
        assertEquals("in 1 Woche", text(R.id.timeChooserSelection));
        assertEquals("Anna", text(R.id.choosenEmployees));
        assertEquals("ca. 75 Min.", text(R.id.summaryDuration));
        assertEquals("2 Leistungen gewählt", text(R.id.footerOrdersCount));
        assertEquals("Verbindlich buchen", text(R.id.buttonContinue));
        // The positive button of the success dialog leads to a calendar insert intent titled with
        // the salon's name.
        book("Termin gebucht").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The intent is started asynchronously, so the test peeks until it exists;
        // getNextStartedActivity then takes it off the queue.
        await(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent calendar = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        assertEquals("Salon am Markt", calendar.getStringExtra(CalendarContract.Events.TITLE));

        View row = myAppointments();
        assertEquals("Waschen, Schneiden, Föhnen bei Anna, Kopfmassage bei Anna",
                ((TextView) row.findViewById(R.id.activeAppointmentText)).getText().toString());
        // A booking paid on site is stored at the backend with "temp" false.
        assertEquals(false, reservations().get(0).get("temp"));
        // Segment ids are strings in the stored JSON; "11" is the employee that picking Anna
        // sends.
        assertEquals("11", ((List<Map<?, ?>>) reservations().get(0).get("segments")).get(0).get("employee-id"));
    }

    @Test
    public void slotTakenMeanwhileIsRefused() {
        long begin = toSummary(1).begin.getTime();
        // Another login holds the same employee for one minute (60000 ms) from the chosen slot's
        // begin, so the slot overlaps it when the booking is sent.
        Map<String, Object> other = Map.of("order-id", 0, "login", "andere@salon.example", "saloon", "1", "begin", begin,
                "segments", List.of(Map.of("employee-id", "11", "from", begin, "to", begin + 60000L)), "temp", false);
        synchronized (BackendServer.state()) {
            BackendServer.reservations().add(other);
        }
        // The finally block removes the injected reservation so that it does not stay in
        // BackendServer's shared state for later tests.
        try {
            book("Termin nicht mehr frei");
            // reservations() keeps only this customer's login, so an empty list means nothing was
            // stored for them.
            assertTrue(reservations().isEmpty());
        } finally {
            synchronized (BackendServer.state()) {
                BackendServer.reservations().remove(other);
            }
        }
    }

    /** The user leaves the summary before the booking is answered: the booking still counts. */
    @Test
    public void bookingAnsweredAfterTheOrderScreenWasLeftStillCounts() {
        toSummary(1);
        // While the lock is held, the booking request goes out but is not answered, and the wizard
        // is popped, so the reply lands after the order screen is gone.
        synchronized (BackendServer.state()) {
            click(R.id.buttonContinue);
            leaveToHome();
        }
        // The stored session's order_count reaching 1 shows that the late reply was still applied.
        awaitStoredOrderCount(1);
        assertEquals(false, reservations().get(0).get("temp"));
    }

    /** Salon 1 refuses cancelling within 24 h, so the booking is two weeks ahead. */
    @Test
    public void cancellingAnAppointmentRemovesItAtTheBackend() {
        // Position 2 puts the booking two weeks ahead, outside salon 1's 24 h cancelling limit.
        toSummary(2);
        // The negative button skips the calendar step that the positive one starts.
        book("Termin gebucht").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        myAppointments().findViewById(R.id.cancelAppointment).performClick();
        dialog("Möchten Sie diesen Termin wirklich stornieren?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog("Ihr Termin wurde storniert.");
        assertTrue(reservations().isEmpty());
    }

    /** The user leaves My appointments before the cancellation is answered: it still counts. */
    @Test
    public void cancellationAnsweredAfterMyAppointmentsWasLeftStillCounts() {
        toSummary(2);
        book("Termin gebucht").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        myAppointments().findViewById(R.id.cancelAppointment).performClick();
        // The cancellation is confirmed and home is reached before the backend may answer.
        synchronized (BackendServer.state()) {
            dialog("Möchten Sie diesen Termin wirklich stornieren?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            leaveToHome();
        }
        // An order_count of 0 in the session shows that the late cancellation reply was handled.
        awaitStoredOrderCount(0);
        assertTrue(reservations().isEmpty());
    }

    /** The salon cancelled it meanwhile: the refusal shows and My appointments stays open. */
    @Test
    public void refusedCancellationKeepsMyAppointmentsOpen() {
        toSummary(2);
        book("Termin gebucht").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        View row = myAppointments();
        synchronized (BackendServer.state()) {
            // Deletes the customer's reservation at the backend, so the app's cancel request finds
            // nothing.
            BackendServer.reservations().removeIf(o -> lastLogin().equals(o.get("login")));
        }
        row.findViewById(R.id.cancelAppointment).performClick();
        dialog("Möchten Sie diesen Termin wirklich stornieren?").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        dialog("Der Termin wurde nicht gefunden.");
        // The container still holds ActiveAppointmentsFragment, so the refusal did not navigate
        // away.
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof ActiveAppointmentsFragment);
    }

    /** A list reply without a body leaves the stored count alone: the tile still opens My appointments. */
    @Test
    public void emptyAppointmentListKeepsTheStoredCount() {
        toSummary(1);
        book("Termin gebucht").getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(() -> main.findViewById(R.id.buttonOrder) != null);
        // 204 makes order_list answer without a body.
        BackendServer.failures().put("order_list", 204);
        openOrderScreen();
        dialog("Verbindungsfehler");
        await(() -> main.findViewById(R.id.buttonOrder) != null);
        openOrderScreen();
        // The second tap still reaches My appointments, so the bodiless reply did not reset the
        // stored count the tile goes by.
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof ActiveAppointmentsFragment);
    }

    @Test
    public void itemsArrivingAfterTheOrderScreenWasLeftAreDropped() {
        main = launchLoggedIn(0, true);
        // The first screen's items reply is left to arrive after that screen was popped; the
        // second screen must still fill its own list.
        leaveOrderScreenAtOnce();
        openOrderScreen();
        await(() -> ((ExpandableListView) main.findViewById(R.id.orderItemsList)).getExpandableListAdapter() != null);
    }

    @Test
    public void failedItemsRequestAfterTheOrderScreenWasLeftIsDropped() {
        main = launchLoggedIn(0, true);
        // With item_list failing, the abandoned screen's failure arrives after it was left, and
        // the second screen's request fails too.
        BackendServer.failures().put("item_list", 0);
        leaveOrderScreenAtOnce();
        openOrderScreen();
        dialog("Verbindungsfehler");
    }

    @Test
    public void emptyItemsReplyShowsTheNetworkError() {
        main = launchLoggedIn(0, true);
        BackendServer.failures().put("item_list", 204);
        openOrderScreen();
        dialog("Verbindungsfehler");
    }

    /** Suggestions that can't be had after a time region change: the error shows, and another try works. */
    @Test
    public void failedSuggestionsShowTheErrorAndCanBeTriedAgain() {
        toSummary(1);
        // Goes back from the summary to the suggestions step, where the time region can be
        // changed.
        main.onBackPressed();
        await(() -> main.findViewById(R.id.appointmentList).getVisibility() == View.VISIBLE);
        BackendServer.failures().put("get_suggestions", 0);
        timeRegion(2);
        dialog("Verbindungsfehler");
        // After the failure, the chooser must be enabled again and the loading view hidden, or no
        // new try could be started.
        await(() -> main.findViewById(R.id.timeRegionChooser).isEnabled());
        assertEquals(View.GONE, main.findViewById(R.id.loadingAppointmentItems).getVisibility());
        // Clearing the failures lets the retry with week 1 load its suggestions.
        BackendServer.failures().clear();
        timeRegion(1);
        await(() -> main.findViewById(R.id.appointmentList).getVisibility() == View.VISIBLE);
    }

    /**
     * The list position equals the number of weeks ahead, as position 1 shows "in 1 Woche".
     */
    private void timeRegion(int week) {
        click(R.id.timeRegionChooser);
        await(() -> main.findViewById(R.id.timeRegionList) != null);
        ((ListView) main.findViewById(R.id.timeRegionList)).performItemClick(null, week, week);
    }

    /** Taps the order tile at home; the screen it opens starts at once (and sends its request). */
    private void openOrderScreen() {
        click(R.id.buttonOrder);
        // Runs the fragment commit now, so the screen starts and sends its request before the
        // caller's next step.
        main.getFragmentManager().executePendingTransactions();
    }

    /** Opens the order screen and leaves it before the reply to its items request is handled. */
    private void leaveOrderScreenAtOnce() {
        openOrderScreen();
        // A null name with POP_BACK_STACK_INCLUSIVE pops every back-stack entry, which returns to
        // home at once.
        main.getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    private AlertDialog book(String title) {
        // On the summary, buttonContinue is the "Verbindlich buchen" button.
        click(R.id.buttonContinue);
        return dialog(title);
    }

    /** Home's order tile, with an appointment booked, opens My appointments. */
    private View myAppointments() {
        await(() -> main.findViewById(R.id.buttonOrder) != null);
        click(R.id.buttonOrder);
        // maxAppointmentsText marks the My appointments screen; waiting for exactly one row makes
        // sure the new booking has loaded.
        await(() -> main.findViewById(R.id.maxAppointmentsText) != null
                && ((ListView) main.findViewById(R.id.appointmentList)).getCount() == 1);
        // row() runs a layout pass first, because list rows exist as child views only after
        // layout.
        return row(main.findViewById(R.id.appointmentList), R.id.activeAppointmentText, null);
    }
}
