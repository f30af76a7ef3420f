/*
 * Shows appointment suggestions for the selected order items, salon and time region, and keeps the
 * mapping of employees per group in SharedOrderItems in step with them. On each resume, and on
 * every bus event that changes the time region, the selected employees or the order items, it
 * sends backend requests for the suggestions and, except after an employee change, for the
 * employee mapping. A reply is used only while the fragment is added and only if it answers the
 * latest call of its kind. When a region below the salon's maximum comes back empty, the region is
 * raised and TimeRegionChanged is posted, which this fragment's own subscriber turns into a new
 * pair of loads. Results go out on the bus as AppointmentsLoaded and EmploymentsMappingLoaded, and
 * the fragment listens on the bus only between onResume and onPause.
 */
package de.mibetix.reservation.order;

import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.otto.Bus;
import com.squareup.otto.Subscribe;

import de.mibetix.reservation.R;
import de.mibetix.reservation.ReservationApp;
import de.mibetix.reservation.api.MibetixServiceController;
import de.mibetix.reservation.api.model.Appointment;
import de.mibetix.reservation.api.model.AppointmentsListResponse;
import de.mibetix.reservation.api.model.EmployeeList;
import de.mibetix.reservation.api.model.ListResponse;
import de.mibetix.reservation.api.model.Salon;
import de.mibetix.reservation.api.model.UserSession;
import de.mibetix.reservation.di.prefs.StringPreference;
import de.mibetix.reservation.events.AppointmentStep;
import de.mibetix.reservation.events.AppointmentsLoaded;
import de.mibetix.reservation.events.EmployeesSelected;
import de.mibetix.reservation.events.EmploymentsMappingLoaded;
import de.mibetix.reservation.events.OrderItemsChanged;
import de.mibetix.reservation.events.TimeRegionChanged;
import de.mibetix.reservation.order.adapter.AppointmentListviewAdapter;
import de.mibetix.reservation.order.adapter.TimeRegionAdapter;
import de.mibetix.reservation.salons.SelectedSalon;
import de.mibetix.reservation.salons.Session;
import de.mibetix.reservation.utils.AnalyticsManager;
import de.mibetix.reservation.utils.ExtensionsKt;
import de.mibetix.reservation.utils.Screen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Listens to global layout so the group indicators can be placed from the list's right edge once
 * the list has its width.
 */
public class AppointmentFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener {
    @Inject
    MibetixServiceController backend;

    @Inject
    Bus bus;

    @Inject
    @SelectedSalon
    StringPreference selectedSaloonSetting;

    @Inject
    @Session
    StringPreference sessionSetting;

    @Inject
    SharedOrderItems sharedOrderItems;

    ExpandableListView appointmentList;

    ProgressBar progress;
    TextView noAppointmentText;

    /**
     * One inner list per list group, handed to AppointmentListviewAdapter; cleared at the start of
     * each load and replaced when a reply arrives.
     */
    List<List<Appointment>> data = new ArrayList<>();

    /**
     * Both are parsed again from the stored JSON at the start of each load, so a changed salon or
     * session is picked up.
     */
    private UserSession session;
    private Salon salon;

    // The latest requests. A reply to an earlier one is outdated, and one that arrives after the
    // user left this step has nothing to show in: both are dropped.
    private Call<AppointmentsListResponse> suggestionsCall;
    private Call<ListResponse<EmployeeList>> mappingCall;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ReservationApp.get(getActivity()).getComponent().inject(this);

        // Each new fragment starts at the first time region; loadSuggestions may move it forward
        // when a region yields nothing.
        sharedOrderItems.setSelectedTimeRegion(0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_appointment, container, false);

        appointmentList = (ExpandableListView) view.findViewById(R.id.appointmentList);
        progress = (ProgressBar) view.findViewById(R.id.loadingAppointmentItems);
        noAppointmentText = (TextView) view.findViewById(R.id.noAppointmentText);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        bus.register(this);
        // The listener stays attached while the fragment is resumed, so the indicator bounds are
        // set again after every layout pass.
        appointmentList.getViewTreeObserver().addOnGlobalLayoutListener(this);
        // Both requests run side by side, and each one replaces the stored call of its kind, so
        // replies to earlier calls are dropped.
        loadEmployeeMapping();
        loadSuggestions();

        // Tells the bus listeners that the order flow is now at the appointment step.
        bus.post(new AppointmentStep());
        AnalyticsManager.getInstance().setScreenName("OrderAppointmentSuggestions");

    }

    @Override
    public void onPause() {
        super.onPause();
        bus.unregister(this);
        // Matches the add in onResume, so the listener is not left on the view tree while the
        // fragment is paused.
        appointmentList.getViewTreeObserver().removeOnGlobalLayoutListener(this);

    }

    @Override
    public void onGlobalLayout() {
        // A layout callback could come before onCreateView has set the list.
        if (appointmentList != null) {
            // setIndicatorBoundsRelative exists only from API 18, so older devices use the
            // absolute form.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // The indicator lies between 40 dp and 16 dp left of the right edge; if dp2px
                // gives 80 and 32 px and the right edge is at 720, the bounds are 640 to 688.
                appointmentList.setIndicatorBounds(appointmentList.getRight() - Screen.dp2px(getActivity(), 40), appointmentList.getRight() - Screen.dp2px(getActivity(), 16));
            } else {
                appointmentList.setIndicatorBoundsRelative(appointmentList.getRight() - Screen.dp2px(getActivity(), 40), appointmentList.getRight() - Screen.dp2px(getActivity(), 16));
            }
        }
    }

    @Subscribe
    public void onTimeRegionChanged(TimeRegionChanged e) {
        // A new region changes both which employees are available and which slots exist, so both
        // are reloaded.
        loadEmployeeMapping();
        loadSuggestions();
    }

    @Subscribe
    public void onEmployeeSelected(EmployeesSelected e) {
        // An employee choice narrows only the suggestions, so the mapping is kept.
        loadSuggestions();
    }

    @Subscribe
    public void onChangedOrderItems(OrderItemsChanged e) {
        // Earlier employee choices may not fit the new items, so they are cleared before both
        // loads use the selection.
        sharedOrderItems.clearSelectedEmployees();
        loadEmployeeMapping();
        loadSuggestions();
    }


    /**
     * Hides the list and the empty text behind the progress bar, drops the selected appointment
     * and the old data, then asks for suggestions for all selected items in the current region.
     */
    private void loadSuggestions() {
        progress.setVisibility(View.VISIBLE);
        appointmentList.setVisibility(View.GONE);
        noAppointmentText.setVisibility(View.GONE);
        // The selected appointment belongs to the list that is about to be replaced.
        sharedOrderItems.clearSelectedAppointment();
        data.clear();

        salon = new Gson().fromJson(selectedSaloonSetting.get(), Salon.class);
        session = new Gson().fromJson(sessionSetting.get(), UserSession.class);
        // The salon number is sent as a String here, while loadEmployeeMapping passes the field as
        // it is.
        Call<AppointmentsListResponse> call = backend.getAppointmentSuggestions(session.session_id, String.valueOf(salon.saloonNo),
                sharedOrderItems.getAllSelectedItems(), sharedOrderItems.getSelectedTimeRegion());
        // Stored before enqueue, so either callback can compare its call with the latest one.
        suggestionsCall = call;

        call.enqueue(new Callback<AppointmentsListResponse>() {

            // Built once per request from the activity's date settings and passed in when the
            // reply is grouped.
            java.text.DateFormat dateFormat = DateFormat.getDateFormat(getActivity());

            @Override
            public void onResponse(Call<AppointmentsListResponse> call, Response<AppointmentsListResponse> response) {
                // When the fragment is no longer added, getActivity and the views cannot be used.
                if (!isAdded() || call != suggestionsCall) {
                    return;
                }

                if (response.isSuccessful()){
                    final AppointmentsListResponse appointmentsListResponse = response.body();
                    // An unsuccessful or empty response takes the way of onFailure.
                    if (appointmentsListResponse != null) {

                        // The grouped reply replaces the list that was cleared when the load
                        // began.
                        data = ExtensionsKt.getOrderedItems(appointmentsListResponse, dateFormat);

                        // Nothing found in this time region: move on to the next one
                        if (data.size() == 0 && sharedOrderItems.getSelectedTimeRegion() < salon.maxWeeks) {
                            // The adapter is built here only to make the label that the event
                            // carries.
                            TimeRegionAdapter adapter = new TimeRegionAdapter(salon.maxWeeks);
                            sharedOrderItems.setSelectedTimeRegion(sharedOrderItems.getSelectedTimeRegion() + 1);
                            // The progress bar stays visible, because this fragment's subscriber
                            // starts both loads again for the new region.
                            bus.post(new TimeRegionChanged(adapter.regionString(sharedOrderItems.getSelectedTimeRegion(), getActivity())));
                        } else {
                            final AppointmentListviewAdapter adapter = new AppointmentListviewAdapter(data, null, bus);
                            appointmentList.setAdapter(adapter);
                            progress.setVisibility(View.GONE);
                            // The list is shown when there are groups; otherwise only the empty
                            // text is shown.
                            appointmentList.setVisibility(data.size() > 0 ? View.VISIBLE : View.GONE);
                            noAppointmentText.setVisibility(data.size() > 0 ? View.GONE : View.VISIBLE);

                            if (adapter.getGroupCount() > 0) {
                                // Opens the first group so its suggestions show without a tap.
                                appointmentList.expandGroup(0);
                            }

                            // True only when at least one group was shown.
                            bus.post(new AppointmentsLoaded(adapter.getGroupCount() > 0));

                        }
                        // Skips the failure path below after a usable reply.
                        return;
                    }
                }
                // Reached for a non-2xx status or a null body, with no Throwable to pass on.
                onFailure(call, null);
            }

            @Override
            public void onFailure(Call<AppointmentsListResponse> call, Throwable t) {
                if (!isAdded() || call != suggestionsCall) {
                    return;
                }
                // The error is shown and the choosers are unlocked, so the user can try again.
                progress.setVisibility(View.GONE);
                new AlertDialog.Builder(getActivity()).setMessage(R.string.network_error_message).setTitle(R.string.network_error_title).show();
                // False tells listeners that no usable list is shown.
                bus.post(new AppointmentsLoaded(false));
            }
        });


    }


    /**
     * Requests the employees for the selected items and region, groups them by groupId and stores
     * the result in SharedOrderItems.
     */
    private void loadEmployeeMapping() {
        salon = new Gson().fromJson(selectedSaloonSetting.get(), Salon.class);
        session = new Gson().fromJson(sessionSetting.get(), UserSession.class);

        Call<ListResponse<EmployeeList>> call = backend.getEmployeesForItems(session.session_id,salon.saloonNo, sharedOrderItems.getAllSelectedItems(),
                sharedOrderItems.getSelectedTimeRegion());
        mappingCall = call;

        call.enqueue(new Callback<ListResponse<EmployeeList>>() {

            @Override
            public void onResponse(Call<ListResponse<EmployeeList>> call, Response<ListResponse<EmployeeList>> response) {
                if (!isAdded() || call != mappingCall) {
                    return;
                }

                if (response.isSuccessful()) {
                    // For employees a, b and c with groupIds 3, 3 and 5, the map becomes {3: [a,
                    // b], 5: [c]}, with each list in reply order.
                    Map<Integer, List<EmployeeList>> mapping = new HashMap<>();

                    ListResponse<EmployeeList> listResponse = response.body();
                    // A successful reply with no child nodes still stores an empty map, which
                    // clears any earlier mapping; a reply that is not successful takes the way of
                    // onFailure.
                    if (listResponse != null && listResponse.isSuccess()) {
                        if (listResponse.childNodes != null && !listResponse.childNodes.isEmpty()) {
                            for (EmployeeList employee : listResponse.childNodes) {
                                // The first employee of a group creates that group's list.
                                if (!mapping.containsKey(employee.groupId)) {
                                    mapping.put(employee.groupId, new ArrayList<EmployeeList>());
                                }
                                mapping.get(employee.groupId).add(employee);
                            }
                        }

                        sharedOrderItems.setEmploeeMapping(mapping);
                        // EmploymentsMappingLoaded is posted both here and on failure, so
                        // listeners get an answer to each latest call.
                        bus.post(new EmploymentsMappingLoaded());
                        return;
                    }

                }
                // Reached for a non-2xx status, a null body or a reply whose isSuccess is false.
                onFailure(call, null);
            }

            @Override
            public void onFailure(Call<ListResponse<EmployeeList>> call, Throwable t) {
                if (!isAdded() || call != mappingCall) {
                    return;
                }
                // The mapping of earlier items or time region no longer holds.
                sharedOrderItems.setEmploeeMapping(new HashMap<Integer, List<EmployeeList>>());
                bus.post(new EmploymentsMappingLoaded());
            }

        });

    }

}
