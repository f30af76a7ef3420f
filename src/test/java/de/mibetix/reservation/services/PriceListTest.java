/*
 * Opens the price list from home's services tile and checks three outcomes. The first is a normal
 * load shown as groups and items. The second is a failed request that shows an error and returns
 * home. The third is an empty reply that arrives after the screen was left and must show nothing.
 * launchWithSalon starts the activity. BackendServer.failures() makes load_pricelist fail with a
 * given status. Holding BackendServer.state() delays the backend's answer until the synchronized
 * block ends.
 */
package de.mibetix.reservation.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import de.mibetix.reservation.AppHarness;
import de.mibetix.reservation.MainActivity;
import de.mibetix.reservation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

import standin.BackendServer;

/** The price list from the Home tile, as the backend stand-in serves it. */
@RunWith(RobolectricTestRunner.class)
public class PriceListTest extends AppHarness {

    @Test
    public void priceListShowsItemsByGroupWithBothPriceColumns() {
        MainActivity main = launchWithSalon(0);
        main.findViewById(R.id.buttonServices).performClick();
        // The list view and its adapter appear only after the asynchronous load, so the test waits
        // for both.
        await(() -> main.findViewById(R.id.servicesList) != null
                && ((ExpandableListView) main.findViewById(R.id.servicesList)).getExpandableListAdapter() != null);
        ExpandableListView list = main.findViewById(R.id.servicesList);
        // Clicking position 0 expands the first group, so its items become rows below it.
        list.performItemClick(null, 0, 0);
        View screen = main.getWindow().getDecorView();
        // Measures and lays out the whole screen at a fixed 1080x1920, because the list creates
        // child views only during layout; without this, getChildAt would return null.
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);

        assertEquals(Arrays.asList("Damen"), texts(list.getChildAt(0)));
        // An item with two prices shows one line per hair length, while the next item shows only
        // its single price.
        assertEquals(Arrays.asList("Waschen, Schneiden, Föhnen", "Damenhaarschnitt mit Wäsche und Föhnfrisur", "Kurzhaar: 45.00 €", "Langhaar: 55.00 €"),
                texts(list.getChildAt(1)));
        assertEquals(Arrays.asList("Färben", "Ansatz- oder Komplettfarbe", "Kurzhaar: 65.00 €"), texts(list.getChildAt(2)));
        assertEquals("Alle Preise inkl. 19 % MwSt.", ((TextView) main.findViewById(R.id.taxInfo)).getText().toString());
    }

    @Test
    public void priceListWithoutNetworkShowsTheNetworkErrorAndGoesBack() {
        MainActivity main = launchWithSalon(0);
        // With status 0, the price-list request fails before the tile is tapped.
        BackendServer.failures().put("load_pricelist", 0);
        main.findViewById(R.id.buttonServices).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Verbindungsfehler", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("Der Server ist nicht erreichbar. Bitte versuchen Sie es später erneut.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // After the error, the price list is removed and the home tile is back.
        await(() -> main.findViewById(R.id.servicesList) == null);
        assertNotNull(main.findViewById(R.id.buttonServices));
    }

    @Test
    public void priceListAnswerWithoutContentAfterLeavingIsDropped() {
        MainActivity main = launchWithSalon(0);
        BackendServer.failures().put("load_pricelist", 204);
        synchronized (BackendServer.state()) { // the backend answers once the screen has gone
            main.findViewById(R.id.buttonServices).performClick();
            // Starts the screen now, so its request is sent while the lock still holds back the
            // answer.
            main.getFragmentManager().executePendingTransactions();
            main.onBackPressed();
            // Lets the leaving transition end before the lock is released and the 204 reply
            // arrives.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // Waits one real second after the release so that the late reply can be handled; no dialog
        // afterwards means it was dropped.
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
