package de.mibetix.reservation.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.RadioGroup;

import de.mibetix.reservation.R;
import de.mibetix.reservation.payment.PaymentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.BackendServer;

import java.time.Duration;

/**
 * Online payment in salon 1: the slot is reserved for the time of the payment and PaymentActivity
 * opens; the gateway is never reached, so only the test's own call makes it paid.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest extends OrderSteps {

    /**
     * The intent of the latest PaymentActivity start, set in continueToPayment. receiveResult
     * needs it to route a result back to main.
     */
    private Intent payment;

    @Test
    public void paidOnlineTheBookingIsConfirmedAndTheSlotKept() {
        payOnline();
        // After online payment the reservation is still marked "temp" true.
        assertEquals(true, reservations().get(0).get("temp"));
    }

    @Test
    public void cancelledPaymentReleasesTheSlot() {
        PaymentActivity pay = toPayment();
        // The home menu item cancels the payment, and returnFrom checks that it finished with
        // RESULT_CANCELED.
        shadowOf(pay).clickMenuItem(android.R.id.home);
        returnFrom(pay, Activity.RESULT_CANCELED, "Zahlung abgebrochen");
        assertTrue(reservations().isEmpty());
    }

    /** The third failed payment leaves the order screen before the slot's release is answered. */
    @Test
    public void thirdCancelledPaymentLeavesTheOrderAndReleasesTheSlot() {
        PaymentActivity pay = toPayment();
        // Attempts 1 and 2 are cancelled and restarted. The third cancellation, below, leaves the
        // order screen.
        for (int attempt = 1; attempt < 3; attempt++) {
            shadowOf(pay).clickMenuItem(android.R.id.home);
            returnFrom(pay, Activity.RESULT_CANCELED, "Zahlung abgebrochen");
            pay = continueToPayment();
        }
        shadowOf(pay).clickMenuItem(android.R.id.home);
        synchronized (BackendServer.state()) {
            // The result arrives while the backend is held, so the slot release is answered only
            // after the screen has slid out.
            shadowOf(main).receiveResult(payment, Activity.RESULT_CANCELED, shadowOf(pay).getResultIntent());
            // the screen's slide-out ends
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        awaitReply();
        // The order screen is gone, so its continue button no longer exists.
        assertNull(main.findViewById(R.id.buttonContinue));
        assertTrue(reservations().isEmpty());
    }

    /** The order screen is gone when the success dialog is answered: the calendar still opens. */
    @Test
    public void calendarOpensFromTheSuccessDialogAfterTheOrderScreenWasLeft() {
        payOnline();
        // Kept before leaving, so its button can be pressed after the order screen is gone.
        AlertDialog success = ShadowAlertDialog.getLatestAlertDialog();
        leaveToHome();
        success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await(() -> {
            Intent started;
            // Drains every started activity, because the calendar insert need not be the first one
            // queued.
            while ((started = shadowOf(main).getNextStartedActivity()) != null) {
                if (Intent.ACTION_INSERT.equals(started.getAction())) {
                    return true;
                }
            }
            return false;
        });
    }

    /** Pays in the gateway's page, which reports success, and returns to the order screen. */
    private void payOnline() {
        PaymentActivity pay = toPayment();
        WebView web = pay.findViewById(R.id.webview);
        // Nothing is loaded in the WebView. Passing this URL to its client is what makes
        // PaymentActivity finish with RESULT_OK.
        shadowOf(web).getWebViewClient().shouldInterceptRequest(web, "https://www.success.com/?approval_code=Y");
        returnFrom(pay, Activity.RESULT_OK, "Termin gebucht");
    }

    private PaymentActivity toPayment() {
        toSummary(1);
        ((RadioGroup) main.findViewById(R.id.paymentGroup)).getChildAt(0).performClick();
        // Choosing child 0 of the payment group switches the button to online payment with the
        // total: 26.50 €.
        assertEquals("Weiter zur Zahlung (26.50 €)", text(R.id.buttonContinue));
        // Clears the for-result starts queued so far, so that the await in continueToPayment only
        // sees the payment start.
        while (shadowOf(main).getNextStartedActivityForResult() != null) {
            // the salon choice asked for at the start
        }
        return continueToPayment();
    }

    /** From the summary on to the payment screen, with the slot reserved meanwhile. */
    private PaymentActivity continueToPayment() {
        click(R.id.buttonContinue);
        await(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        payment = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(PaymentActivity.class.getName(), payment.getComponent().getClassName());
        assertEquals(true, reservations().get(0).get("temp"));
        // PaymentActivity is built by hand from the started intent, because Robolectric does not
        // start it itself.
        return Robolectric.buildActivity(PaymentActivity.class, payment).setup().get();
    }

    private void returnFrom(PaymentActivity pay, int resultCode, String title) {
        // The activity must already be finishing with the expected code. Its result intent is then
        // handed back to main.
        assertTrue(pay.isFinishing());
        assertEquals(resultCode, shadowOf(pay).getResultCode());
        shadowOf(main).receiveResult(payment, resultCode, shadowOf(pay).getResultIntent());
        dialog(title);
    }
}
