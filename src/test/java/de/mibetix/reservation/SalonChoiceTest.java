/*
 * Checks the salon shown in the drawer's address view, both after the first start and after
 * switching salons from the home tile, and the error dialog shown when the salon list cannot load.
 * Salon data comes from BackendServer, which offers two salons here, and failures() lets a test
 * make a named request fail.
 */
package de.mibetix.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import de.mibetix.reservation.salons.SelectSalonFragment;

import standin.BackendServer;

/** Choosing a salon at the first start and from the home tile; the drawer shows it. */
@RunWith(RobolectricTestRunner.class)
public class SalonChoiceTest extends AppHarness {

    @Test
    public void firstStartAsksForASalonAndTheDrawerShowsIt() {
        MainActivity main = launchWithSalon(0);
        TextView address = main.findViewById(R.id.address);
        // The address fills in asynchronously; the wait keeps the assertion from reading empty
        // text.
        await(() -> address.getText().length() > 0);
        assertEquals("Salon am Markt\nMarktplatz 3\n12345 Musterstadt", address.getText().toString());
    }

    @Test
    public void homeTileSwitchesToTheOtherSalon() {
        MainActivity main = launchWithSalon(0);
        main.findViewById(R.id.buttonSaloons).performClick();
        await(() -> main.getFragmentManager().findFragmentById(R.id.container) instanceof SelectSalonFragment);
        ListView salons = main.findViewById(R.id.saloonsList);
        // The list loads after the fragment is shown, so the wait covers both the adapter and its
        // two rows.
        await(() -> salons.getAdapter() != null && salons.getAdapter().getCount() == 2);
        // the stored salon is the checked row
        assertEquals(0, salons.getCheckedItemPosition());
        // Position 1 is the second salon; the click checks that row, and the save button then
        // stores it.
        salons.performItemClick(null, 1, 1);
        main.findViewById(R.id.buttonSaveCheckedSaloon).performClick();
        TextView address = main.findViewById(R.id.address);
        await(() -> address.getText().toString().startsWith("Salon am Park"));
        assertTrue(main.getFragmentManager().findFragmentById(R.id.container) instanceof HomeFragment);
        assertEquals("Salon am Park\nParkallee 12\n12347 Musterstadt", address.getText().toString());
        assertEquals("Salon am Park", ((TextView) main.findViewById(R.id.phoneNumberSalon)).getText().toString());
    }

    @Test
    public void salonListWithoutNetworkShowsTheNetworkError() {
        MainActivity main = launchWithSalon(0);
        // The failure is registered after launch, so only the list request from the tile fails and
        // the start is unaffected.
        BackendServer.failures().put("load_saloons", 0);
        main.findViewById(R.id.buttonSaloons).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Verbindungsfehler", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("Der Server ist nicht erreichbar. Bitte versuchen Sie es später erneut.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // The loading indicator must be hidden again after the failure.
        assertEquals(View.GONE, main.findViewById(R.id.loadingSaloons).getVisibility());
    }
}
