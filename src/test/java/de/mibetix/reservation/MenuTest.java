/*
 * Tests the drawer's newsletter and feedback entries against the backend server. The newsletter
 * test follows consent from the tap to the account's accepted_marketing field on the server and
 * into the session the app stores. It then checks that the entry switches to the unsubscribe
 * wording. Feedback tests read the server's feedback list for one login, under the state lock, to
 * see whether a message arrived.
 */
package de.mibetix.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;

import de.mibetix.reservation.api.model.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.BackendServer;

/** The drawer's newsletter consent and feedback message entries. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends AppHarness {

    @Test
    public void newsletterConsentIsStoredOnTheAccount() {
        MainActivity main = launchLoggedIn(0, true);
        View newsletter = openDrawer(main).findViewById(R.id.newsLetterMenuButton);
        // The first tap opens the entry with the subscribe text.
        newsletter.performClick();
        assertEquals("Melden Sie sich für unseren Newsletter an und erhalten Sie Angebote und Neuigkeiten Ihres Salons.",
                text(newsletter, R.id.menu_newsletter_message));
        newsletter.findViewById(R.id.newsletter_action).performClick();
        // Consent must reach both the server's account record and the app's stored session; the
        // second wait parses that session again on each check.
        await(() -> "ACCEPTED".equals(BackendServer.accounts().get(lastLogin()).get("accepted_marketing")));
        await(() -> new Gson().fromJson(main.sessionSetting.get(), UserSession.class).hasAcceptedMarketing());

        // Two taps close and reopen the entry, so its text is built again from the updated
        // session.
        newsletter.performClick();
        newsletter.performClick();
        assertEquals("Sie erhalten unseren Newsletter. Hier können Sie ihn abbestellen.", text(newsletter, R.id.menu_newsletter_message));
        assertEquals("Abmelden", text(newsletter, R.id.newsletter_action));
    }

    @Test
    public void newsletterButtonOfAGuestAsksToLogIn() {
        MainActivity main = launchWithSalon(0);
        // A guest has no session, so the action leads to the login form and stores nothing.
        openDrawer(main).findViewById(R.id.newsLetterMenuButton).findViewById(R.id.newsletter_action).performClick();
        await(() -> main.findViewById(R.id.loginEmail) != null);
        assertFalse(main.sessionSetting.isSet());
    }

    @Test
    public void feedbackMessageReachesTheSalon() {
        MainActivity main = launchLoggedIn(0, true);
        View feedback = openMenuEntry(main, "feedback_menu");
        ((TextView) feedback.findViewById(R.id.feedbackText)).setText("Sehr freundlich, gerne wieder!");
        feedback.findViewById(R.id.sendFeedback).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        assertEquals("Nachricht gesendet", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        // Exactly one message is stored for this login, with the text as typed.
        assertEquals(List.of("Sehr freundlich, gerne wieder!"), feedbackOf(lastLogin()));
        // The entry closes after a successful send.
        assertFalse(feedback.isActivated());
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        MainActivity main = launchLoggedIn(0, true);
        View feedback = openMenuEntry(main, "feedback_menu");
        feedback.findViewById(R.id.sendFeedback).performClick();
        // Running every pending main-looper task means any dialog would already exist before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With nothing sent, the entry stays open.
        assertTrue(feedback.isActivated());
        assertEquals(List.of(), feedbackOf(lastLogin()));
    }

    private static List<Object> feedbackOf(String login) {
        List<Object> messages = new ArrayList<>();
        // The lock stops the server from adding to the list while it is iterated. Messages come
        // back in list order, or as an empty list.
        synchronized (BackendServer.state()) {
            for (Map<String, Object> entry : BackendServer.feedback()) {
                if (login.equals(entry.get("login"))) {
                    messages.add(entry.get("message"));
                }
            }
        }
        return messages;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
