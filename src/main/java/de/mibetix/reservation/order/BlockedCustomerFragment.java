package de.mibetix.reservation.order;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.mibetix.reservation.R;

/**
 * The notice a blocked customer sees instead of the booking flow and the appointment list.
 */
public class BlockedCustomerFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment manager adds the returned view to the container itself, so attachToRoot
        // stays false.
        return inflater.inflate(R.layout.fragment_blocked_customer, container, false);
    }
}
