/*
 * Exercises the privacy screen and the blocked-customer path through the harness, then checks the
 * account records kept by BackendServer. Each privacy test logs in a new customer whose consent is
 * not yet given, opens the privacy screen the app asks for, and taps accept or deny. Deny also
 * needs its confirmation dialog accepted. The failure cases set a 500 for the consent endpoint
 * before the tap, then expect the screen to stay open and the account to stay unchanged.
 */
package de.mibetix.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import de.mibetix.reservation.order.BlockedCustomerFragment;
import standin.BackendServer;

/**
 * A customer's account: the privacy consent (accept, deny) and the notice a
 * blocked customer gets instead of the booking.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest extends AppHarness {

    @Test
    public void acceptingThePrivacyInformationIsStored() {
        launchLoggedIn(0, false);
        PrivacyActivity privacy = startNext(PrivacyActivity.class);
        privacy.findViewById(R.id.buttonAccept).performClick();
        await(privacy::isFinishing);
        assertEquals("ACCEPTED", BackendServer.accounts().get(lastLogin()).get("accepted_data_protection"));
    }

    @Test
    public void denyingThePrivacyInformationDeletesTheAccount() {
        MainActivity main = launchLoggedIn(0, false);
        PrivacyActivity privacy = startNext(PrivacyActivity.class);
        privacy.findViewById(R.id.buttonDeny).performClick();
        // Deny asks for confirmation first; the positive button goes ahead with deleting the
        // account.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(privacy::isFinishing);
        assertFalse(BackendServer.accounts().containsKey(lastLogin()));
        // the session is gone: booking asks for a login again
        main.findViewById(R.id.buttonOrder).performClick();
        await(() -> main.findViewById(R.id.loginEmail) != null);
    }

    @Test
    public void acceptFailingOnTheServerLeavesTheScreenUsable() {
        launchLoggedIn(0, false);
        PrivacyActivity privacy = startNext(PrivacyActivity.class);
        // Makes the server answer the consent request with status 500.
        BackendServer.failures().put("update-data-protection", 500);
        privacy.findViewById(R.id.buttonAccept).performClick();
        // Right after the tap, the latest dialog is the request's progress dialog; once it closes,
        // the failed reply has been handled.
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        assertFalse(privacy.isFinishing());
        assertEquals("PENDING", BackendServer.accounts().get(lastLogin()).get("accepted_data_protection"));
    }

    @Test
    public void denyFailingOnTheServerLeavesTheScreenUsable() {
        launchLoggedIn(0, false);
        PrivacyActivity privacy = startNext(PrivacyActivity.class);
        BackendServer.failures().put("update-data-protection", 500);
        privacy.findViewById(R.id.buttonDeny).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Until the request starts, the confirmation dialog is still the latest dialog, so this
        // waits for the progress dialog to appear.
        await(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        Dialog progress = ShadowDialog.getLatestDialog();
        await(() -> !progress.isShowing());
        assertFalse(privacy.isFinishing());
        // The account still exists, so the failed deny deleted nothing.
        assertTrue(BackendServer.accounts().containsKey(lastLogin()));
    }

    @Test
    public void blockedCustomerGetsTheNoticeInsteadOfTheBooking() {
        // salon 2 takes no online payment, so a blocked customer may not book there
        MainActivity main = launchWithSalon(1);
        logIn(main, "gesperrt@kunde.example", "gesperrt");
        main.findViewById(R.id.buttonOrder).performClick();
        // The notice takes the container's place where the booking screen would otherwise go.
        await(() -> main.getFragmentManager().findFragmentById(R.id.container) instanceof BlockedCustomerFragment);
        assertEquals(main.getString(R.string.blocked_customer_message),
                ((TextView) main.findViewById(R.id.blockedCustomerMessage)).getText().toString());
    }
}
