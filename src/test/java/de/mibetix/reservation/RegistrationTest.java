/*
 * Walks through registration, from the home screen via the login screen to the form, and checks
 * both what the screen shows and the accounts BackendServer holds afterwards. openRegistration
 * gets there by tapping the booking tile and then the continue button, waiting each time for a
 * view of the next screen. fill types one fixed set of personal data, with the email and both
 * passwords varying per test. clickLink taps the ClickableSpan over a phrase in the terms text and
 * returns the activity intent it started; this relies on openRegistration having cleared the
 * activities started earlier.
 */
package de.mibetix.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Map;

import standin.BackendServer;

/** Register an account from the login screen, with the terms and privacy links. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest extends AppHarness {

    @Test
    public void registrationCreatesTheAccountAndReturnsHome() {
        MainActivity main = openRegistration();
        fill(main, "anna.neu@register.example", "passwort1", "passwort1");
        ((CheckBox) main.findViewById(R.id.newsletterCheckbox)).setChecked(true);
        main.findViewById(R.id.buttonContinue).performClick();
        // Home is back once the booking tile exists again.
        await(() -> main.findViewById(R.id.buttonOrder) != null);

        assertEquals("Registrierung erfolgreich", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Accounts are keyed by email; firstname comes from fill, and accepted_marketing follows
        // the newsletter checkbox ticked above.
        Map<String, Object> account = BackendServer.accounts().get("anna.neu@register.example");
        assertEquals("Anna", account.get("firstname"));
        assertEquals("ACCEPTED", account.get("accepted_marketing"));
    }

    @Test
    public void mismatchedPasswordsAreRefusedOnScreen() {
        MainActivity main = openRegistration();
        // The two password fields differ, so the form must stop before sending any request.
        fill(main, "vertippt@salon.example", "passwort1", "passwort2");
        main.findViewById(R.id.buttonContinue).performClick();

        // The error sits on the second password field, and the email field still being present
        // shows that the form stayed open.
        assertEquals("Die Passwörter stimmen nicht überein.", ((TextView) main.findViewById(R.id.registerPasswordCopy)).getError().toString());
        assertNotNull(main.findViewById(R.id.registerEmail));
        assertFalse(BackendServer.accounts().containsKey("vertippt@salon.example"));
    }

    @Test
    public void termsAndPrivacyLinksOpenTheirPages() {
        MainActivity main = openRegistration();
        TextView terms = main.findViewById(R.id.termsLinkText);
        Intent termsPage = clickLink(terms, "Nutzungsbedingungen");
        assertEquals(HtmlAssetActivity.class.getName(), termsPage.getComponent().getClassName());
        // The terms page is checked only by its path suffix, the privacy page by its full URL on
        // the local server.
        assertTrue(termsPage.getStringExtra("terms_url").endsWith("/agb.html"));
        Intent privacyPage = clickLink(terms, "Datenschutzinformation");
        assertEquals(HtmlAssetActivity.class.getName(), privacyPage.getComponent().getClassName());
        assertEquals("http://127.0.0.1:18089/booking/datenschutz.html", privacyPage.getStringExtra("privacy_url"));
        // Each link started exactly one activity, so nothing else is left in the queue.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private static MainActivity openRegistration() {
        MainActivity main = launchWithSalon(0);
        // Activities started during launch are cleared here, so clickLink sees only the ones its
        // links start.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        main.findViewById(R.id.buttonOrder).performClick();
        // Each click acts asynchronously, so each step waits for a view that exists only on the
        // next screen: continue on the login screen, registerEmail on the form.
        await(() -> main.findViewById(R.id.buttonContinue) != null);
        main.findViewById(R.id.buttonContinue).performClick();
        await(() -> main.findViewById(R.id.registerEmail) != null);
        return main;
    }

    /** Taps the link span over the phrase and returns the activity it asks for. */
    private static Intent clickLink(TextView view, String phrase) {
        Spanned text = (Spanned) view.getText();
        int start = text.toString().indexOf(phrase);
        // Only spans over the phrase's first character are taken, so a link lying elsewhere in the
        // text is never clicked.
        for (ClickableSpan link : text.getSpans(start, start + 1, ClickableSpan.class)) {
            link.onClick(view);
        }
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * The names, mobile number and first-time checkbox are the same in every test; only email and
     * passwords vary.
     */
    private static void fill(MainActivity main, String email, String password, String copy) {
        ((TextView) main.findViewById(R.id.registerFirstName)).setText("Anna");
        ((TextView) main.findViewById(R.id.registerLastName)).setText("Neu");
        ((TextView) main.findViewById(R.id.registerMobile)).setText("0170 7654321");
        ((TextView) main.findViewById(R.id.registerEmail)).setText(email);
        ((TextView) main.findViewById(R.id.registerPassword)).setText(password);
        ((TextView) main.findViewById(R.id.registerPasswordCopy)).setText(copy);
        ((CheckBox) main.findViewById(R.id.firstTimeCheckbox)).setChecked(true);
    }
}
