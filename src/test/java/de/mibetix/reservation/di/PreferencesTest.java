/*
 * Checks the preferences PreferencesModule provides over the default SharedPreferences of the
 * Robolectric application. Values set through one preference are read back through fresh provide
 * calls, which shows they live in the shared store and not in a single object. The session string
 * stays null and unset until it is stored, and again after delete, while the special-services flag
 * reads true until it is set to false.
 */
package de.mibetix.reservation.di;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.mibetix.reservation.di.prefs.BooleanPreference;
import de.mibetix.reservation.di.prefs.StringPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PreferencesTest {

    private final SharedPreferences preferences =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private final PreferencesModule module = new PreferencesModule();

    @Test
    public void sessionIsNullUntilStoredAndAgainAfterDelete() {
        StringPreference session = module.provideSession(preferences);
        assertFalse(session.isSet());
        assertNull(session.get());

        session.set("{\"session_id\":\"abc\"}");
        assertTrue(module.provideSession(preferences).isSet());
        assertEquals("{\"session_id\":\"abc\"}", module.provideSession(preferences).get());

        session.delete();
        assertFalse(session.isSet());
        assertNull(session.get());
    }

    @Test
    public void specialServicesShowUntilSwitchedOff() {
        BooleanPreference showSpecialServices = module.provideShowSpecialServices(preferences);
        // With nothing stored yet, the flag reads true.
        assertTrue(showSpecialServices.get());

        showSpecialServices.set(false);
        assertFalse(module.provideShowSpecialServices(preferences).get());
    }
}
