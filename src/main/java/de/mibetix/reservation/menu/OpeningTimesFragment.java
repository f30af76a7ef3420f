/*
 * Shows the selected salon's weekly opening hours and a current open-or-closed status, and
 * switches the menu icon between open, closed and expanded variants. The salon is kept as JSON in
 * the selected-salon preference and parsed with Gson on every refresh, so no salon object is held
 * between calls. setOpeningTimes fills the views on resume, and again on each SessionReloaded
 * event that arrives while the fragment is registered on the bus. toggleOpeningTimes flips the
 * button's activated state on click and redraws only the icon. Injection in onCreate must come
 * before onCreateView and onResume, which use the injected preference and bus.
 */
package de.mibetix.reservation.menu;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import de.mibetix.reservation.R;
import de.mibetix.reservation.ReservationApp;
import de.mibetix.reservation.api.model.Salon;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.events.SessionReloaded;
import de.mibetix.reservation.salons.SelectedSalon;

import java.util.Calendar;

import javax.inject.Inject;

public class OpeningTimesFragment extends Fragment {

    /**
     * Holds the selected salon as a JSON string. Both readers check isSet first, so an unset value
     * hides the status labels and makes the toggle do nothing.
     */
    @SelectedSalon
    @Inject
    StringPreference selectedSaloonSetting;

    @Inject
    Bus bus;

    /**
     * One label per weekday, each filled with that day's time range from the salon or with the
     * closed text.
     */
    TextView mondayTimes;
    TextView tuesdayTimes;
    TextView wednesdayTimes;
    TextView thursdayTimes;
    TextView fridayTimes;
    TextView saturdayTimes;
    TextView sundayTimes;

    /**
     * Status line and today's hours. Both are hidden when no salon is selected, and the hours line
     * is hidden when the salon reports closed.
     */
    TextView nowOpen;
    TextView nowOpenTimes;

    /**
     * The button's activated flag is the only expand state. toggleOpeningTimes and setOpeningTimes
     * both read it to choose between the active and the plain icon.
     */
    View openingTimesButton;
    ImageView menuItemIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fills the @Inject fields before any view setup or bus use.
        ReservationApp.get(getActivity()).getComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_opening_times, container, false);

        mondayTimes = (TextView) v.findViewById(R.id.mondayTimes);
        tuesdayTimes = (TextView) v.findViewById(R.id.tuesdayTimes);
        wednesdayTimes = (TextView) v.findViewById(R.id.wednesdayTimes);
        thursdayTimes = (TextView) v.findViewById(R.id.thursdayTimes);
        fridayTimes = (TextView) v.findViewById(R.id.fridayTimes);
        saturdayTimes = (TextView) v.findViewById(R.id.saturdayTimes);
        sundayTimes = (TextView) v.findViewById(R.id.sundayTimes);

        nowOpen = (TextView) v.findViewById(R.id.nowOpen);
        nowOpenTimes = (TextView) v.findViewById(R.id.nowOpenTimes);

        openingTimesButton = v.findViewById(R.id.openingTimesButton);
        menuItemIcon = (ImageView) v.findViewById(R.id.menuItemIcon);

        openingTimesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleOpeningTimes();
            }
        });

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Events are received only while resumed, so SessionReloaded posts made while paused are
        // missed. The direct setOpeningTimes call right after redraws from the stored salon to
        // cover that gap.
        bus.register(this);
        setOpeningTimes();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with register in onResume, so the bus never holds the fragment while it is paused.
        bus.unregister(this);
    }

    public void toggleOpeningTimes() {
        // Without a selected salon the click does nothing, not even flip the activated state.
        if (!selectedSaloonSetting.isSet()) return;

        // Flipped first, so the icon choice below reads the new state.
        openingTimesButton.setActivated(!openingTimesButton.isActivated());
        Salon selectedSalon = new Gson().fromJson(selectedSaloonSetting.get(), Salon.class);

        // An open value above zero selects the open icons, and zero or below selects the closed
        // set. Each set has an active variant for the expanded state.
        if (selectedSalon.open > 0) {
            if (openingTimesButton.isActivated()) {
                menuItemIcon.setImageResource(R.drawable.ic_menu_opening_times_active);
            }
            else {
                menuItemIcon.setImageResource(R.drawable.ic_menu_opening_times);
            }
        }
        else {
            if (openingTimesButton.isActivated()) {
                menuItemIcon.setImageResource(R.drawable.ic_menu_opening_times_closed_active);
            }
            else {
                menuItemIcon.setImageResource(R.drawable.ic_menu_opening_times_closed);
            }
        }
    }

    @Subscribe
    public void onChangedSalon(SessionReloaded sessionReloaded) {
        setOpeningTimes();
    }

    private void setOpeningTimes() {
        // With no salon, only the two status views are hidden. The weekday labels and the icon
        // keep whatever they showed before.
        if (!selectedSaloonSetting.isSet()) {
            nowOpen.setVisibility(View.GONE);
            nowOpenTimes.setVisibility(View.GONE);
        }
        else {
            Salon selectedSalon = new Gson().fromJson(selectedSaloonSetting.get(), Salon.class);

            // Same icon rule as in toggleOpeningTimes, so a refresh leaves the icon in line with
            // the current salon and expanded state.
            if (selectedSalon.open > 0) {
                if (openingTimesButton.isActivated()) {
                    menuItemIcon.setImageResource(R.drawable.ic_menu_opening_times_active);
                }
                else {
                    menuItemIcon.setImageResource(R.drawable.ic_menu_opening_times);
                }
                nowOpen.setVisibility(View.VISIBLE);
                nowOpen.setText("Jetzt geöffnet");
                nowOpen.setTextColor(getResources().getColor(android.R.color.holo_green_dark));
                nowOpenTimes.setVisibility(View.VISIBLE);

                // DAY_OF_WEEK always returns one of the seven constants, so exactly one case sets
                // today's hours. The device's current date and default time zone decide which case
                // runs.
                switch (Calendar.getInstance().get(Calendar.DAY_OF_WEEK)) {
                    case Calendar.SUNDAY:
                        nowOpenTimes.setText(formatOpeningTime(selectedSalon.sunday_from, selectedSalon.sunday_to));
                        break;
                    case Calendar.MONDAY:
                        nowOpenTimes.setText(formatOpeningTime(selectedSalon.monday_from, selectedSalon.monday_to));
                        break;
                    case Calendar.TUESDAY:
                        nowOpenTimes.setText(formatOpeningTime(selectedSalon.tuesday_from, selectedSalon.tuesday_to));
                        break;
                    case Calendar.WEDNESDAY:
                        nowOpenTimes.setText(formatOpeningTime(selectedSalon.wednesday_from, selectedSalon.wednesday_to));
                        break;
                    case Calendar.THURSDAY:
                        nowOpenTimes.setText(formatOpeningTime(selectedSalon.thursday_from, selectedSalon.thursday_to));
                        break;
                    case Calendar.FRIDAY:
                        nowOpenTimes.setText(formatOpeningTime(selectedSalon.friday_from, selectedSalon.friday_to));
                        break;
                    case Calendar.SATURDAY:
                        nowOpenTimes.setText(formatOpeningTime(selectedSalon.saturday_from, selectedSalon.saturday_to));
                        break;
                }
            }
            else {
                if (openingTimesButton.isActivated()) {
                    menuItemIcon.setImageResource(R.drawable.ic_menu_opening_times_closed_active);
                }
                else {
                    menuItemIcon.setImageResource(R.drawable.ic_menu_opening_times_closed);
                }
                nowOpen.setVisibility(View.VISIBLE);
                nowOpen.setText("Jetzt geschlossen");
                nowOpen.setTextColor(getResources().getColor(android.R.color.holo_red_dark));
                // When closed, today's hours are hidden rather than shown as the closed text.
                nowOpenTimes.setVisibility(View.GONE);
            }

            // The weekly labels are filled in both the open and the closed case.
            mondayTimes.setText(formatOpeningTime(selectedSalon.monday_from, selectedSalon.monday_to));
            tuesdayTimes.setText(formatOpeningTime(selectedSalon.tuesday_from, selectedSalon.tuesday_to));
            wednesdayTimes.setText(formatOpeningTime(selectedSalon.wednesday_from, selectedSalon.wednesday_to));
            thursdayTimes.setText(formatOpeningTime(selectedSalon.thursday_from, selectedSalon.thursday_to));
            fridayTimes.setText(formatOpeningTime(selectedSalon.friday_from, selectedSalon.friday_to));
            saturdayTimes.setText(formatOpeningTime(selectedSalon.saturday_from, selectedSalon.saturday_to));
            sundayTimes.setText(formatOpeningTime(selectedSalon.sunday_from, selectedSalon.sunday_to));
        }
    }

    /**
     * A zero in either bound marks the day closed. Otherwise both bounds are formatted, so 93000
     * and 180000 give "09:30 - 18:00 Uhr".
     */
    private String formatOpeningTime(int from, int to) {
        if (from == 0 || to == 0) {
            return getString(R.string.closed);
        }
        else {
            return String.format("%s - %s Uhr", getFormattedTime(from), getFormattedTime(to));
        }
    }

    // time is encoded as HHMMSS
    private String getFormattedTime(int time) {
        // Integer division strips minutes and seconds, so 173045 / 10000 = 17.
        int hour = time / 10000;
        // The remainder keeps MMSS and dividing by 100 drops the seconds: 173045 % 10000 = 3045,
        // and 3045 / 100 = 30. Seconds never appear in the output.
        int minute = (time % 10000) / 100;

        return String.format("%02d:%02d", hour, minute);
    }
}
