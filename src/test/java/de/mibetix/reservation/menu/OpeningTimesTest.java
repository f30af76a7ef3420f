/*
 * Checks the drawer's opening-times rows and its open/closed status against a salon that is stored
 * as JSON before the app starts. launchWith writes the salon under "selected_salon" in the default
 * shared preferences and only then calls launch, so the activity reads the stored salon when it is
 * created. text reads a TextView's string by view id. One test covers an open salon whose hours
 * differ on every day. The other covers a closed salon where days lack one or both times.
 */
package de.mibetix.reservation.menu;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import de.mibetix.reservation.AppHarness;
import de.mibetix.reservation.MainActivity;
import de.mibetix.reservation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

/** The drawer's opening times as the stored salon gives them (times as HHMMSS, 0 = closed). */
@RunWith(RobolectricTestRunner.class)
public class OpeningTimesTest extends AppHarness {

    /** Day rows in Calendar.DAY_OF_WEEK order (Sunday first). */
    private static final int[] DAYS = {R.id.sundayTimes, R.id.mondayTimes, R.id.tuesdayTimes, R.id.wednesdayTimes,
            R.id.thursdayTimes, R.id.fridayTimes, R.id.saturdayTimes};

    private static MainActivity launchWith(String salon) {
        // commit() writes synchronously, so the value is already stored when launch() creates the
        // activity that reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("selected_salon", salon).commit();
        return launch();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void anOpenSalonShowsEachDaysHoursAndTodaysUnderItsStatus() {
        // Worked example: monday_from 93000 is 9 h 30 min 00 s, and with monday_to 183000 the row
        // reads "09:30 - 18:30 Uhr".
        MainActivity main = launchWith("{\"saloon-no\":2,\"open\":1,"
                + "\"monday_from\":93000,\"monday_to\":183000,\"tuesday_from\":100000,\"tuesday_to\":190000,"
                + "\"wednesday_from\":80000,\"wednesday_to\":200000,\"thursday_from\":90000,\"thursday_to\":210000,"
                + "\"friday_from\":90000,\"friday_to\":180000,\"saturday_from\":91500,\"saturday_to\":140000,"
                + "\"sunday_from\":110000,\"sunday_to\":150000}");

        assertEquals("09:30 - 18:30 Uhr", text(main, R.id.mondayTimes));
        assertEquals("08:00 - 20:00 Uhr", text(main, R.id.wednesdayTimes));
        assertEquals("09:15 - 14:00 Uhr", text(main, R.id.saturdayTimes));
        assertEquals("Jetzt geöffnet", text(main, R.id.nowOpen));
        // every day differs, so only today's row can match
        int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one indexes DAYS;
        // Wednesday is 4, which gives DAYS[3], the wednesdayTimes row.
        assertEquals(text(main, DAYS[today - 1]), text(main, R.id.nowOpenTimes));
    }

    @Test
    public void aClosedSalonShowsClosedAndDaysWithoutBothTimesAreClosed() {
        // Tuesday has a start but its end is 0, and Wednesday's start is 0; both must show as
        // closed, while Thursday to Sunday are absent and are not asserted.
        MainActivity main = launchWith("{\"saloon-no\":2,\"open\":0,\"monday_from\":90000,\"monday_to\":180000,"
                + "\"tuesday_from\":100000,\"tuesday_to\":0,\"wednesday_from\":0,\"wednesday_to\":180000}");

        assertEquals("Jetzt geschlossen", text(main, R.id.nowOpen));
        // With "open":0 the times line under the status is hidden entirely (GONE), not left blank.
        assertEquals(View.GONE, main.findViewById(R.id.nowOpenTimes).getVisibility());
        assertEquals("09:00 - 18:00 Uhr", text(main, R.id.mondayTimes));
        assertEquals("geschlossen", text(main, R.id.tuesdayTimes));
        assertEquals("geschlossen", text(main, R.id.wednesdayTimes));
    }
}
