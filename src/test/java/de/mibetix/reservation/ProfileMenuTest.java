/*
 * Tests the drawer's profile entry. It loads the account into the form, saves edits and a new
 * password to the backend, and logs out. It also covers saves without network and saves answered
 * after the activity is gone. Each test logs in through the harness and opens the profile entry.
 * It then waits for the mobile field to fill, which shows the account has loaded. Results are read
 * from the backend server's accounts map, keyed by login, and failures are set per endpoint before
 * the save button is tapped.
 */
package de.mibetix.reservation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.BackendServer;

/** The drawer's profile entry: view and edit the account (keeping its title), change the password, log out. */
@RunWith(RobolectricTestRunner.class)
public class ProfileMenuTest extends AppHarness {

    @Test
    public void profileShowsTheAccountAndSavesAnEdit() {
        MainActivity main = launchLoggedIn(0, true);
        View profile = openMenuEntry(main, "profile_menu");
        TextView mobile = profile.findViewById(R.id.registerMobile);
        // The mobile number arriving is the sign that the account has loaded into the form.
        await(() -> mobile.length() > 0);
        assertEquals("Erika", text(profile, R.id.registerFirstName));
        assertEquals("Muster", text(profile, R.id.registerLastName));
        assertEquals("0170 1234567", mobile.getText().toString());
        // The loaded title fills the form, and the later save must send it back.
        assertEquals("Dr.", text(profile, R.id.registerTitle));

        mobile.setText("0171 5555555");
        profile.findViewById(R.id.saveProfile).performClick();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Profil gespeichert", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("0171 5555555", BackendServer.accounts().get(lastLogin()).get("mobile"));
        // saving sends the loaded title back rather than an empty one
        assertEquals("Dr.", BackendServer.accounts().get(lastLogin()).get("title"));
    }

    @Test
    public void changedPasswordIsTheOneThatLogsIn() {
        MainActivity main = launchLoggedIn(0, true);
        // The current hash is kept so a change can be detected after the save.
        Object oldHash = BackendServer.accounts().get(lastLogin()).get("pwd-hash");
        View profile = openMenuEntry(main, "profile_menu");
        await(() -> ((TextView) profile.findViewById(R.id.registerMobile)).length() > 0);
        ((TextView) profile.findViewById(R.id.registerPassword)).setText("neu-geheim");
        ((TextView) profile.findViewById(R.id.registerPasswordCopy)).setText("neu-geheim");
        // Both password fields hold the same value, and the save then changes the account's hash.
        profile.findViewById(R.id.saveProfile).performClick();
        // The code waits for the new hash and then for the dialog, so the request and its UI are
        // done before logout.
        await(() -> !oldHash.equals(BackendServer.accounts().get(lastLogin()).get("pwd-hash")));
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);

        openMenuEntry(main, "profile_menu").findViewById(R.id.logout).performClick();
        // Logging in with the new password after logout proves the server stored it.
        logIn(main, lastLogin(), "neu-geheim");
        assertTrue(main.sessionSetting.isSet());
    }

    @Test
    public void logoutDropsTheSessionAndTheOrderTileAsksToLogIn() {
        MainActivity main = launchLoggedIn(0, true);
        View profile = openMenuEntry(main, "profile_menu");
        profile.findViewById(R.id.logout).performClick();
        // Idling runs the logout's pending main-looper work before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(main.sessionSetting.isSet());
        // Logout closes the profile entry and the drawer.
        assertFalse(profile.isActivated());
        assertFalse(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(main.findViewById(R.id.navigation_drawer)));
        // With no session, the order tile now leads to the login form.
        main.findViewById(R.id.buttonOrder).performClick();
        await(() -> main.findViewById(R.id.loginEmail) != null);
        assertNotNull(main.findViewById(R.id.buttonLogin));
    }

    @Test
    public void profileSavedWithoutNetworkShowsTheNetworkError() {
        MainActivity main = launchLoggedIn(0, true);
        View profile = openLoadedProfile(main);
        // The failure is set only after the profile has loaded, so the load still succeeds; 0
        // stands for no network.
        BackendServer.failures().put("update_account", 0);
        profile.findViewById(R.id.saveProfile).performClick();
        assertNetworkErrorShown();
    }

    @Test
    public void passwordChangedWithoutNetworkShowsTheNetworkError() {
        MainActivity main = launchLoggedIn(0, true);
        View profile = openLoadedProfile(main);
        ((TextView) profile.findViewById(R.id.registerPassword)).setText("neu-geheim");
        ((TextView) profile.findViewById(R.id.registerPasswordCopy)).setText("neu-geheim");
        // Only update_password fails, so a new password goes through its own endpoint.
        BackendServer.failures().put("update_password", 0);
        profile.findViewById(R.id.saveProfile).performClick();
        assertNetworkErrorShown();
    }

    @Test
    public void profileSaveAnsweredAfterLeavingTheAppIsDropped() {
        // The first launch leaves credentials stored; the activity built next is the one that gets
        // torn down.
        launchLoggedIn(0, true);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        View profile = openLoadedProfile(screen.get());
        ((TextView) profile.findViewById(R.id.registerMobile)).setText("0171 5555555");
        profile.findViewById(R.id.saveProfile).performClick();
        // The activity is destroyed before the save's reply can arrive.
        screen.pause().stop().destroy();
        long end = System.currentTimeMillis() + 1000; // a second for the reply to arrive
        await(() -> System.currentTimeMillis() > end);
        // The server still applied the change, and no dialog was raised for the destroyed
        // activity.
        assertEquals("0171 5555555", BackendServer.accounts().get(lastLogin()).get("mobile"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    /**
     * Opens the profile entry and returns it once the account has filled the form.
     */
    private static View openLoadedProfile(MainActivity main) {
        View profile = openMenuEntry(main, "profile_menu");
        await(() -> ((TextView) profile.findViewById(R.id.registerMobile)).length() > 0);
        return profile;
    }

    /**
     * Waits for the connection-error dialog and checks its title and message.
     */
    private static void assertNetworkErrorShown() {
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Verbindungsfehler", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals("Der Server ist nicht erreichbar. Bitte versuchen Sie es später erneut.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
