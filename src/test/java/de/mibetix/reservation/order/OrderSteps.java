package de.mibetix.reservation.order;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import de.mibetix.reservation.AppHarness;
import de.mibetix.reservation.MainActivity;
import de.mibetix.reservation.R;
import de.mibetix.reservation.api.model.Appointment;

import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import standin.BackendServer;

/** The order wizard's steps as a user takes them, shared by the booking and payment tests. */
abstract class OrderSteps extends AppHarness {

    /**
     * Set by toSummary or by a test before any helper runs, since every helper reads it.
     */
    MainActivity main;

    /** A new customer of salon 1 picks "Waschen, Schneiden, Föhnen" and "Kopfmassage" with Anna in the week. */
    Appointment toSummary(int week) {
        // Returns the suggestion at group 0, child 0 after the first slot row has been tapped.
        main = launchLoggedIn(0, true);
        click(R.id.buttonOrder);
        step(R.string.main_order_items);
        await(() -> ((ExpandableListView) main.findViewById(R.id.orderItemsList)).getExpandableListAdapter() != null);
        pick("Waschen, Schneiden, Föhnen");
        assertEquals("1 Leistung gewählt", text(R.id.footerOrdersCount));
        click(R.id.buttonContinue);
        step(R.string.optional_order_items);
        pick("Kopfmassage");
        click(R.id.buttonContinue);
        step(R.string.appointment_suggestions);
        ExpandableListView slots = main.findViewById(R.id.appointmentList);
        // A set adapter is not enough here, because the choosers stay disabled until the
        // suggestions have finished loading.
        await(() -> slots.getExpandableListAdapter() != null && ready());
        click(R.id.timeRegionChooser);
        // Position and id are both the week, so position 1 shows as "in 1 Woche".
        await(() -> main.findViewById(R.id.timeRegionList) != null);
        ((ListView) main.findViewById(R.id.timeRegionList)).performItemClick(null, week, week);
        await(this::ready);
        click(R.id.employeeChooserInclude);
        await(() -> main.findViewById(R.id.employeeGroups) != null);
        row(main.findViewById(R.id.employeeGroups), R.id.employeeName, "Anna").performClick();
        // Waits for the employee chooser to close and for the suggestions to reload for Anna
        // before a slot is tapped.
        await(() -> ready() && main.findViewById(R.id.employeeGroups) == null);
        row(slots, R.id.appointmentTime, null).performClick();
        click(R.id.buttonContinue);
        step(R.string.summary);
        return (Appointment) slots.getExpandableListAdapter().getChild(0, 0);
    }

    /** Suggestions loaded: the choosers locked while they load are usable again. */
    private boolean ready() {
        return main.findViewById(R.id.timeRegionChooser).isEnabled();
    }

    private void step(int header) {
        await(() -> main.getString(header).equals(text(R.id.headerTitle)));
    }

    /** Opens the first group of the items list and taps the item. */
    private void pick(String name) {
        ExpandableListView items = main.findViewById(R.id.orderItemsList);
        // Flat position 0 is the first group header, and clicking it expands the group so its
        // items get rows.
        items.performItemClick(null, 0, 0);
        row(items, R.id.orderItemName, name).performClick();
    }

    /** After a layout pass, the first child of the group whose text view shows the text (any, if null). */
    View row(ViewGroup group, int id, String text) {
        // List views only create their row views in a layout pass. Without this pass there are no
        // children to search, and the fixed 1080x1920 size gives every run the same rows.
        View screen = main.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        for (int i = 0; i < group.getChildCount(); i++) {
            TextView view = group.getChildAt(i).findViewById(id);
            // getText() returns a CharSequence, possibly spanned, so contentEquals is used rather
            // than equals.
            if (view != null && (text == null || text.contentEquals(view.getText()))) {
                return group.getChildAt(i);
            }
        }
        // Only rows that fit the laid-out screen are searched, and reaching this line means none
        // matched.
        throw new AssertionError("no row " + text);
    }

    AlertDialog dialog(String title) {
        // Matches on the title, because an earlier dialog can still be the latest while the
        // awaited one is pending.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && title.contentEquals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Leaves the order screens for home and lets their slide-out end. */
    void leaveToHome() {
        main.getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // Runs the main looper one second ahead so the slide-out animation has ended before the
        // next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Waits until the stored session holds the order count. */
    void awaitStoredOrderCount(int count) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(main);
        await(() -> prefs.getString("session", "").contains("\"order_count\":" + count));
    }

    void click(int id) {
        main.findViewById(id).performClick();
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** The new customer's reservations at the backend. */
    List<Map<String, Object>> reservations() {
        // Reads under the lock the backend holds on its state, so the list cannot change while it
        // is filtered.
        synchronized (BackendServer.state()) {
            return BackendServer.reservations().stream().filter(o -> lastLogin().equals(o.get("login"))).collect(Collectors.toList());
        }
    }
}
