package de.mibetix.reservation;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import de.mibetix.reservation.events.SessionReloaded;
import de.mibetix.reservation.salons.SelectSalonFragment;

import javax.inject.Inject;

/**
 * Salon picker shown at the first start when the backend offers several salons. The hosted
 * SelectSalonFragment does not close this activity, so it closes itself once the chosen salon's
 * details are saved (SelectSalonFragment posts SessionReloaded then).
 */
public class SelectSalonActivity extends AppCompatActivity {

    /**
     * Filled through the app component in onCreate, before onResume first uses it.
     */
    @Inject
    Bus bus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReservationApp.get(this).getComponent().inject(this);
        // Added only on a fresh start. After recreation the fragment manager restores the
        // fragment, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new SelectSalonFragment()).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, so a SessionReloaded posted while paused does not finish
        // this activity.
        bus.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        bus.unregister(this);
    }

    @Subscribe
    public void onSalonSaved(SessionReloaded sessionReloaded) {
        // Finishes whatever the changedSalon flag says.
        finish();
    }
}
