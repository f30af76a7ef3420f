/*
 * Exercises logging in: from the order tile, refusal by on-screen validation or by the backend,
 * silent re-login when a new activity finds stored credentials, forgetting credentials the backend
 * rejects, the password reset mail, and leaving the login before the follow-up call answers.
 * Results are checked on both sides. On the app side they are the stored settings: session JSON,
 * username and password. On the server side they are the backend's sessions and accounts maps. The
 * stored session is JSON, parsed with Gson into UserSession to reach its session id.
 */
package de.mibetix.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.TextView;

import com.google.gson.Gson;

import de.mibetix.reservation.api.model.UserSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Map;

import standin.BackendServer;

/** Log in from the order tile, silent re-login on resume, and reset the password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppHarness {

    @Test
    public void loginStoresTheBackendsSessionAndTheCredentials() {
        MainActivity main = launchLoggedIn(1, true);
        // The stored session id must name a backend session that belongs to the same login.
        assertEquals(lastLogin(), sessions().get(sessionId(main)).get("login"));
        assertEquals(lastLogin(), main.usernameSetting.get());
        // Both credentials are kept, and the resume tests below depend on them.
        assertEquals("geheim", main.passwordSetting.get());
    }

    @Test
    public void loginWithAnEmptyFieldIsRefusedOnScreen() {
        MainActivity main = openLogin();
        main.findViewById(R.id.buttonLogin).performClick();
        // Validation runs before any request, and the error is set on the e-mail field.
        assertEquals("Bitte geben Sie Ihre E-Mail-Adresse ein.", ((TextView) main.findViewById(R.id.loginEmail)).getError().toString());
        assertFalse(main.sessionSetting.isSet());
    }

    @Test
    public void wrongPasswordShowsTheBackendsRefusal() {
        MainActivity main = openLogin();
        // The account exists with a different password, so the refusal must come from the backend
        // and not from validation.
        BackendServer.addAccount("2", "falsch@salon.example", "richtig", true);
        ((TextView) main.findViewById(R.id.loginEmail)).setText("falsch@salon.example");
        ((TextView) main.findViewById(R.id.loginPassword)).setText("falsch");
        main.findViewById(R.id.buttonLogin).performClick();
        // The refusal arrives asynchronously as an alert dialog.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertDialog("Anmeldung fehlgeschlagen", "E-Mail-Adresse oder Passwort ist falsch.");
        // The login form stays on screen after the refusal.
        assertNotNull(main.findViewById(R.id.loginEmail));
        assertFalse(main.sessionSetting.isSet());
    }

    @Test
    public void storedCredentialsLogInAgainOnResume() {
        MainActivity main = launchLoggedIn(1, true);
        String before = sessionId(main);
        // A fresh activity starts with a session already stored. The new session id differing from
        // the old one proves that a real login happened.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> !sessionId(again).equals(before));
        assertEquals(lastLogin(), sessions().get(sessionId(again)).get("login"));
    }

    @Test
    public void rejectedStoredCredentialsAreForgottenOnResume() {
        MainActivity main = launchLoggedIn(1, true);
        synchronized (BackendServer.state()) {
            // Changing the hash on the server means the stored password no longer matches.
            BackendServer.accounts().get(lastLogin()).put("pwd-hash", "elsewhere-changed");
        }
        // The new activity's silent login is refused by the backend.
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertDialog("Anmeldung fehlgeschlagen", "E-Mail-Adresse oder Passwort ist falsch.");
        // After the refusal both stored credentials are cleared.
        assertFalse(main.usernameSetting.isSet());
        assertFalse(main.passwordSetting.isSet());
    }

    @Test
    public void forgotPasswordAsksTheBackendForAResetMail() {
        MainActivity main = openLogin();
        BackendServer.addAccount("2", "vergessen@salon.example", "weg", true);
        ((TextView) main.findViewById(R.id.loginEmail)).setText("vergessen@salon.example");
        // Only the e-mail is filled; the reset request needs no password.
        main.findViewById(R.id.buttonForgotPassword).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertDialog("Erfolg", "Wir haben Ihnen eine E-Mail zum Zurücksetzen Ihres Passworts gesendet.");
    }

    @Test
    public void leavingTheLoginBeforeTheAppointmentsAnswerStillLogsIn() throws InterruptedException {
        MainActivity main = openLogin();
        BackendServer.addAccount("2", "eilig@salon.example", "geheim", true);
        ((TextView) main.findViewById(R.id.loginEmail)).setText("eilig@salon.example");
        ((TextView) main.findViewById(R.id.loginPassword)).setText("geheim");
        main.findViewById(R.id.buttonLogin).performClick();
        // The main looper is stepped one task at a time until the login answer has stored the
        // session. The sleep gives the network thread time to reply, and stepping stops before the
        // appointment request is answered.
        while (!main.sessionSetting.isSet()) { // up to the login's answer, which asks for the appointments
            Thread.sleep(1);
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        // With the lock held, the appointment request cannot be answered while back is pressed and
        // the looper runs for a second. Its answer therefore arrives after the login screen has
        // gone.
        synchronized (BackendServer.state()) { // the backend answers once the screen has gone
            main.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // the drawer's profile is loaded once the login is complete
        await(() -> ((TextView) main.findViewById(R.id.registerMobile)).length() > 0);
        // The login still completes and stores the username.
        assertEquals("eilig@salon.example", main.usernameSetting.get());
    }

    /**
     * Launches with salon 1 and taps the order tile, which opens the login form while no session
     * is stored, then waits for the form.
     */
    private static MainActivity openLogin() {
        MainActivity main = launchWithSalon(1);
        main.findViewById(R.id.buttonOrder).performClick();
        await(() -> main.findViewById(R.id.loginEmail) != null);
        return main;
    }

    private static String sessionId(MainActivity main) {
        // Gson returns null for a null string, so calling this with no stored session throws a
        // NullPointerException.
        return new Gson().fromJson(main.sessionSetting.get(), UserSession.class).session_id;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Map<String, Object>> sessions() {
        // Sessions are keyed by session id; each value holds at least the session's login.
        return (Map<String, Map<String, Object>>) BackendServer.state().get("sessions");
    }

    private static void assertDialog(String title, String message) {
        // Reads the last dialog Robolectric recorded; its title and message are compared through
        // the shadow.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(title, shadowOf(dialog).getTitle().toString());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
    }
}
