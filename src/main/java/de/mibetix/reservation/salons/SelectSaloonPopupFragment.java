/*
 * Shows the cached salon list from the salonsList preference in a dark single-choice list and
 * saves the clicked salon. No network request is made here; the list is the JSON that
 * SelectSalonFragment stores. A click writes the checked salon as JSON to selectedSaloon and posts
 * ReloadSession on the bus.
 */
package de.mibetix.reservation.salons;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.otto.Bus;

import de.mibetix.reservation.R;
import de.mibetix.reservation.ReservationApp;
import de.mibetix.reservation.api.model.Salon;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.events.ReloadSession;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SelectSaloonPopupFragment extends Fragment {

    @Inject
    @SelectedSalon
    StringPreference selectedSaloon;
    @Inject
    @SalonsList
    StringPreference salonsList;
    @Inject
    Bus bus;
    ListView salonsListView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReservationApp.get(getActivity()).getComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_select_saloon_popup, container, false);
        salonsListView = (ListView) v.findViewById(R.id.saloonsList);
        // The TypeToken carries the generic element type, which a plain List.class would lose.
        List<Salon> allSalons = new Gson().fromJson(salonsList.get(), new TypeToken<List<Salon>>() {
        }.getType());
        // Gson returns null for a null preference value, so an unset cache gives an empty list.
        if (allSalons == null) {
            allSalons = new ArrayList<>();
        }
        SalonsAdapter adapter = new SalonsAdapter(allSalons, SalonsAdapter.THEME.DARK);
        salonsListView.setAdapter(adapter);
        salonsListView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        if (selectedSaloon.isSet()) {
            selectSelectedSaloon(allSalons);
        }
        salonsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // In single-choice mode the list checks the clicked row before calling this
                // listener, so the checked position is the clicked one.
                Salon selectedSalon = (Salon) salonsListView.getAdapter().getItem(salonsListView.getCheckedItemPosition());
                selectedSaloon.set(new Gson().toJson(selectedSalon));
                // Posted on every click, even when the same salon is clicked again.
                bus.post(new ReloadSession(true));
            }
        });
        return v;
    }

    private void selectSelectedSaloon(List<Salon> allSalons) {
        Salon selected = new Gson().fromJson(selectedSaloon.get(), Salon.class);
        for (int i = 0; i < allSalons.size(); i++) {
            // Each row is set checked or unchecked depending on whether its saloonNo matches the
            // saved salon's.
            salonsListView.setItemChecked(i, allSalons.get(i).saloonNo == selected.saloonNo);
        }
    }

}
