/*
 * Shows the special-services screen and, when created through instance(true), a continue button
 * that opens the order flow.
 */
package de.mibetix.reservation.services;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.mibetix.reservation.R;
import de.mibetix.reservation.order.OrderBaseFragment;

public class SpecialServicesFragment extends Fragment {

    private static final String ARG_SHOW_BUTTON = "show_button";

    public SpecialServicesFragment() {
        // Required empty public constructor
    }

    /**
     * The flag is stored in the arguments bundle rather than a field, so it survives when the
     * framework recreates the fragment through the empty constructor.
     */
    public static SpecialServicesFragment instance(boolean showButton) {
        Bundle args = new Bundle();
        args.putBoolean(ARG_SHOW_BUTTON, showButton);
        SpecialServicesFragment fragment = new SpecialServicesFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_special_services, container, false);
        view.findViewById(R.id.headerTitle).setVisibility(View.GONE);
        // Missing arguments, as after direct use of the empty constructor, count as false, and the
        // button is left as the layout defines it.
        if (getArguments() != null && getArguments().getBoolean(ARG_SHOW_BUTTON)) {
            view.findViewById(R.id.specialServicesButton).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.buttonContinue)).setText(R.string.continue_order);
            // Replaces whatever is in R.id.container with a new order fragment and records the
            // change under the name "order", so Back returns here. The four animators are enter,
            // exit, pop-enter and pop-exit, in that order.
            view.findViewById(R.id.specialServicesButton).setOnClickListener(clickedView -> getFragmentManager().beginTransaction().setCustomAnimations(R.animator.slide_in_from_right, R.animator.slide_out_left, R.animator.slide_in_from_left, R.animator.slide_out_right).replace(R.id.container, new OrderBaseFragment()).addToBackStack("order").commit());
        }
        return view;
    }
}
