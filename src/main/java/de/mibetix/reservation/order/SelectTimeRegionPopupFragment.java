/*
 * Shows the time regions the selected salon allows and checks the one stored in the shared order
 * state. The salon is parsed from a preference that holds it as JSON each time the view is built,
 * and its maxWeeks sizes the list. A tap stores the position as the region index, posts the
 * region's display text and pops the back stack.
 */
package de.mibetix.reservation.order;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.squareup.otto.Bus;

import de.mibetix.reservation.R;
import de.mibetix.reservation.ReservationApp;
import de.mibetix.reservation.api.model.Salon;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.events.TimeRegionChanged;
import de.mibetix.reservation.order.adapter.TimeRegionAdapter;
import de.mibetix.reservation.salons.SelectedSalon;

import javax.inject.Inject;

/**
 * Popup listing the time regions up to the salon's maxWeeks. A choice is stored in the shared
 * order state, announced as TimeRegionChanged (which reloads the suggestions) and closes the popup.
 */
public class SelectTimeRegionPopupFragment extends Fragment {

    @Inject
    Bus bus;
    @Inject
    SharedOrderItems sharedOrderItems;
    @Inject
    @SelectedSalon
    StringPreference selectedSaloon;
    ListView timeRegionList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which reads selectedSaloon and sharedOrderItems.
        ReservationApp.get(getActivity()).getComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_select_time_region_popup, container, false);
        timeRegionList = (ListView) v.findViewById(R.id.timeRegionList);
        // Parsed anew on each view creation; the adapter then has maxWeeks + 1 rows, e.g. maxWeeks
        // 4 gives "from now" plus four week rows.
        Salon salon = new Gson().fromJson(selectedSaloon.get(), Salon.class);
        final TimeRegionAdapter adapter = new TimeRegionAdapter(salon.maxWeeks);
        timeRegionList.setAdapter(adapter);
        // Single choice mode is what lets setItemChecked highlight exactly one row.
        timeRegionList.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        timeRegionList.setItemChecked(sharedOrderItems.getSelectedTimeRegion(), true);
        timeRegionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position and region index are the same number, because TimeRegionAdapter maps
                // position n to region n.
                sharedOrderItems.setSelectedTimeRegion(position);
                // The event carries only the label text; the index is stored just before posting,
                // so the shared state already holds it when the event goes out.
                bus.post(new TimeRegionChanged(adapter.regionString(position, getActivity())));
                getFragmentManager().popBackStack();
            }
        });
        return v;
    }
}
