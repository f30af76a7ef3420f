/*
 * Checks MainActivity's back handling and where the order tile routes. The back tests push plain
 * fragments onto the container under chosen back-stack names, because back only looks at those
 * names. The routing cases write the salon and session straight into default shared preferences
 * and tap the tile. They note which fragment class replaced the container, then clear the stack so
 * the next case starts from home. The cases expect the salon to be checked first, then the
 * session, the customer block and open appointments.
 */
package de.mibetix.reservation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import de.mibetix.reservation.login.LoginFragment;
import de.mibetix.reservation.order.ActiveAppointmentsFragment;
import de.mibetix.reservation.order.BlockedCustomerFragment;
import de.mibetix.reservation.order.OrderBaseFragment;
import de.mibetix.reservation.salons.SelectSalonFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Where back leaves the user, and where the order tile sends them. */
@RunWith(RobolectricTestRunner.class)
public class NavigationRulesTest extends AppHarness {

    /**
     * These are the default preferences the app reads, so writing them changes what the order tile
     * sees.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private static void push(FragmentManager fm, String name) {
        // executePendingTransactions applies the replace at once, so back-stack counts read
        // straight after are current.
        fm.beginTransaction().replace(R.id.container, new Fragment()).addToBackStack(name).commit();
        fm.executePendingTransactions();
    }

    private static void back(MainActivity main) {
        main.onBackPressed();
        // Idling runs the main-looper work that back triggers before the stack is inspected.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backPopsOneEntryButAllFromAFlowRoot() {
        MainActivity main = launch();
        FragmentManager fm = main.getFragmentManager();

        // After "order" and an unnamed entry, back pops only the unnamed one, so one entry
        // remains.
        push(fm, "order");
        push(fm, null);
        back(main);
        assertEquals(1, fm.getBackStackEntryCount());

        // With "main_items" on top the stack holds 2, and back clears both.
        push(fm, "main_items");
        back(main);
        assertEquals(0, fm.getBackStackEntryCount());

        push(fm, "order");
        // Back from "constraint_fragment" clears "order" too, taking the count from 2 to 0, and
        // HomeFragment fills the container.
        push(fm, "constraint_fragment");
        back(main);
        assertEquals(0, fm.getBackStackEntryCount());
        assertEquals(HomeFragment.class, fm.findFragmentById(R.id.container).getClass());
    }

    /** Taps the order tile at home with the stored salon and session given; returns what opened. */
    private Class<?> route(MainActivity main, String salon, String session, int progress) {
        // Both keys are removed first so no value carries over from the previous case; a null
        // argument leaves its key absent.
        SharedPreferences.Editor edit = prefs.edit().remove("selected_salon").remove("session");
        if (salon != null) {
            edit.putString("selected_salon", salon);
        }
        if (session != null) {
            edit.putString("session", session);
        }
        // commit writes synchronously, so the tile reads the new values.
        edit.commit();
        main.findViewById(R.id.buttonOrder).performClick();
        main.getFragmentManager().executePendingTransactions();
        // The class is read before waiting, so it is the screen the tile chose.
        Class<?> shown = main.getFragmentManager().findFragmentById(R.id.container).getClass();
        if (progress != 0) {
            // the screen's own backend call (refused: the session is made up) ends before it is left
            await(() -> main.findViewById(progress) == null || main.findViewById(progress).getVisibility() == View.GONE);
        }
        // Popping inclusively with a null name clears the whole back stack and returns to home.
        main.getFragmentManager().popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        return shown;
    }

    @Test
    public void orderTileChecksSalonThenSessionThenBlockThenOpenAppointments() {
        MainActivity main = launch();
        // online-preauth marks whether a salon takes online payment. The blocked session has
        // isCustomerBlocked set and one order.
        String salon = "{\"saloon-no\":2,\"online-preauth\":false}";
        String paySalon = "{\"saloon-no\":1,\"online-preauth\":true}";
        String blocked = "{\"session_id\":\"s-0\",\"isCustomerBlocked\":true,\"order_count\":1}";

        // Without a salon, salon selection comes first even for a blocked session.
        assertEquals(SelectSalonFragment.class, route(main, null, blocked, R.id.loadingSaloons));
        assertEquals(LoginFragment.class, route(main, salon, null, 0));
        // A salon without online payment plus a blocked session leads to the blocked screen.
        assertEquals(BlockedCustomerFragment.class, route(main, salon, blocked, 0));
        // the block holds only where the salon takes no online payment
        assertEquals(ActiveAppointmentsFragment.class, route(main, paySalon, blocked, R.id.loadingOrderItems));
        // Unblocked with order_count 0, the tile opens the order screen itself.
        assertEquals(OrderBaseFragment.class, route(main, salon, "{\"session_id\":\"s-0\",\"order_count\":0}",
                R.id.loadingOrderItems));
    }
}
